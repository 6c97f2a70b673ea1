package com.ralvivan;

/**
 * Declares no fields or methods.
 */
class Placeholder {}
