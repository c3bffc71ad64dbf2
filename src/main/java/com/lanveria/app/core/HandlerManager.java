package com.lanveria.app.core;

import engine.LuaEngine;

/**
 * Hands events from the Java side to the Lua side.
 */
public class HandlerManager {

    private static HandlerManager mHandlerManager = new HandlerManager();

    public static HandlerManager getHandlerManager() {
        return mHandlerManager;
    }

    /**
     * Hands the event and its JSON to the Lua side.
     */
    public void luaCallEvent(String event, String json) {
        LuaEngine.callEvent(event, json);
    }
}
