/*
 * Declares an empty controller class that has no fields or methods.
 */
package com.minevel.codetrans.app.dd1005;

public class DD1005Ctl {
}
