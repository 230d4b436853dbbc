/*
 * Stand-in for the string-protection shell's native decrypt, which can't be had here.
 * The strings it hides stay hidden: decrypt decodes nothing and returns an empty string.
 */
package cn.beingyi.sckit.shell.stringencryptionv3;

public class NativeBridge {

    public static String decrypt(byte[] data) {
        return "";
    }
}
