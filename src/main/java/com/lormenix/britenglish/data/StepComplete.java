/*
 * Declares no fields, so Gson maps any JSON object into it by ignoring every key.
 */
package com.lormenix.britenglish.data;

public class StepComplete {
}
