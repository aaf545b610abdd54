package com.melnenia.rest.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Payload of the feedback reply. The app only needs to know that one arrived, so no key is
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackResult {
}
