/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.tencent.wegamex;

public class DataBindingInfo {
}
