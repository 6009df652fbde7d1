/*
 * Carries a single boolean completion flag, which is false until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class RecommendEssenceResponseEntity extends IdEntity{
    /**
     * isComplete : true/false
     */

    private boolean isComplete;

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * The setter keeps the Is prefix, so it pairs with isComplete() rather than with a setComplete
     * method.
     */
    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

}
