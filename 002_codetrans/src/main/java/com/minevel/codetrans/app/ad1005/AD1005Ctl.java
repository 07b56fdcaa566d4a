/*
 * Declares a class with no fields, constructors or methods; it holds no state.
 */
package com.minevel.codetrans.app.ad1005;

public class AD1005Ctl {
}
