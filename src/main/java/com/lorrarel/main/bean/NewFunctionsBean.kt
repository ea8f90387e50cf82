/*
 * Gives a named list type for MineFunctionsBeanItem entries. Every override only calls super, so
 * the class behaves exactly like a plain ArrayList.
 */
package com.lorrarel.main.bean

import java.util.ArrayList

/**
 * The superclass type argument stays recorded in class metadata, so reflection can see the element
 * type.
 */
class NewFunctionsBean: ArrayList<MineFunctionsBeanItem>(){
    override fun contains(element: MineFunctionsBeanItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: MineFunctionsBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: MineFunctionsBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): MineFunctionsBeanItem {
        return super.removeAt(index)
    }

    override fun remove(element: MineFunctionsBeanItem): Boolean {
        return super.remove(element)
    }
}
