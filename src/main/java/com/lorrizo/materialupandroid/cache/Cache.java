package com.lorrizo.materialupandroid.cache;

/**
 * Interface implemented by cache classes, provides basic caching methods
 */
public interface Cache {

}
