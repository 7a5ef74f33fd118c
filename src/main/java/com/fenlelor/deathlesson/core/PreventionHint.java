/*
 * One prevention tip with its confidence; blank text gets a generic message and null confidence
 * becomes INFERRED.
 */
package com.fenlelor.deathlesson.core;

public record PreventionHint(String text, Confidence confidence) {
    public PreventionHint {
        if (text == null || text.isBlank()) {
            text = "No specific prevention hint was available.";
        }
        confidence = confidence == null ? Confidence.INFERRED : confidence;
    }
}
