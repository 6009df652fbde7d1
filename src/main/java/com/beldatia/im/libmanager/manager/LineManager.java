/*
 * Declares one parameterless void request, with no callback for results.
 */
package com.beldatia.im.libmanager.manager;

/**
 * @ClassName LineManager
 */
public interface LineManager {
    void getConversationList();
}
