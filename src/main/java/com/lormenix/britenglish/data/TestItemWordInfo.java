package com.lormenix.britenglish.data;

/**
 * Element type of TestItemInfo.wordsInfo. Nothing reads its keys, so it has no fields and Gson
 * ignores every key of the JSON object.
 */
public class TestItemWordInfo {
}
