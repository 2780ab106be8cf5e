/*
 * Empty abstract base type with no members, which other beans can extend.
 */
package com.pingan.im.imlibrary.base;

public abstract class BaseBean {
}
