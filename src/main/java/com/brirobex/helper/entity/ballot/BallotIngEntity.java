/*
 * Carries a single boolean flag, read by isIng and written by setIng.
 */
package com.brirobex.helper.entity.ballot;

/**进行中投票
 **/


public class BallotIngEntity {
    private boolean isIng;

    public boolean isIng() {
        return isIng;
    }

    public void setIng(boolean ing) {
        isIng = ing;
    }
}
