/*
 * Three constants, in ordinal order OBSERVED, LIKELY, then INFERRED.
 */
package com.fenlelor.deathlesson.core;

public enum Confidence {
    OBSERVED,
    LIKELY,
    INFERRED
}
