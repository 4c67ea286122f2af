/*
 * Holds one call signature: the opcode, owner class, method name and descriptor.
 */
package io.ralvotro.asm;

public class InjectMethod {
    public int opcode;
    public String className;
    public String methodName;
    public String desc;
}
