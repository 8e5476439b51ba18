/*
 * Empty interface with no methods; implementing it imposes no contract.
 */
package com.viewpagerindicator;

public interface LinePageIndicatorAdapter {
}
