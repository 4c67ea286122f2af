/*
 * Keeps a list of call signatures and answers whether a given opcode, owner, name and descriptor
 * match one entry exactly.
 */
package io.ralvotro.asm;

import java.util.ArrayList;

public class MethodChecker {
    public ArrayList<CheckList> checkList = new ArrayList<>();

    public void addCheckList(int opcode, String owner, String name, String desc) {
        checkList.add(new CheckList(opcode, owner, name, desc));
    }

    /**
     * The scan does not stop at a match, so duplicates are harmless, and an empty list gives
     * false. Stored strings must be non-null, since equals is called on them.
     */
    public boolean check(int opcode, String owner, String name, String desc) {
        boolean isCheck = false;
        for(CheckList list : checkList) {
            if( list.opcode == opcode
                    && list.owner.equals(owner)
                    && list.name.equals(name)
                    && list.desc.equals(desc)) {
                isCheck = true;
            }
        }
        return isCheck;
    }
}
