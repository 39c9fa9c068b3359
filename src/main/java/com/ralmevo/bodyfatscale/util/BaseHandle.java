package com.ralmevo.bodyfatscale.util;

/**
 * Base of the non-Activity managers (GoogleFitManager); none of its members is called yet.
 */
public class BaseHandle {
}
