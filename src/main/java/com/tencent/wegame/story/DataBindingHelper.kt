/*
 * Declares an empty singleton object with no members.
 */
package com.tencent.wegame.story

object DataBindingHelper
