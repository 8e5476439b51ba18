/*
 * Declares an empty class with no members or behavior.
 */
package com.tencent.wegame.story

class StoryEmptyEntity
