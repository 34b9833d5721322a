package com.mpaas.mriver.integration.embed;

/**
 * The host's list of the app's component types: the IMREmbedView class that renders a type (null
 * when the type is unknown).
 */
public interface RVEmbedProxy {
    Class<?> getEmbedViewClass(String type);
}
