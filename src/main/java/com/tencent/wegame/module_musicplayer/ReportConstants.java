/*
 * Declares ReportConstants as an empty class with no members.
 */
package com.tencent.wegame.module_musicplayer;

public class ReportConstants {
}
