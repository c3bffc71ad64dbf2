package com.lanveria.godsdk.callback;

/**
 * The caller's listener for a plug-in's special methods (more games).
 */
public interface SpecialMethodListener {
}
