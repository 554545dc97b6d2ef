package com.cybenex.content.new_models;

/**
 * The recognition settings the server returns for the recognition screen.
 */
public class RecognitionConfig {
}
