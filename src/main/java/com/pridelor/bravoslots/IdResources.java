package com.pridelor.bravoslots;

/**
 * Abstract and never instantiated; supplies bigImage and smallImage view ids.
 */
public abstract class IdResources {
}
