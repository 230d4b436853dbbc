package com.milerix.ultra.remote;

/** Retrofit service on the API host that RetroClass builds. */
public interface APIService {
}
