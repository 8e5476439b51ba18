/*
 * Empty class with no fields or methods.
 */
package com.tencent.wegame.publish;

public class ReportConstants {
}
