package io.ralvotro.asm;

/**
 * One instruction to look for: opcode, internal owner name, member name and descriptor.
 */
public class CheckList {
    public int opcode;
    public String owner;
    public String name;
    public String desc;

    public CheckList(int opcode, String owner, String name, String desc) {
        this.opcode = opcode;
        this.owner = owner;
        this.name = name;
        this.desc = desc;
    }
}
