package com.pridelor.bravoslots;

/**
 * Abstract and never instantiated; supplies bigNotification and smallNotification layout ids.
 */
public abstract class LayoutResources {
}
