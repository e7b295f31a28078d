package com.galreria.framework;

/**
 * Base of the module set-ups; a module creates its controllers in its constructor.
 */
public abstract class ModuleBase {
}
