/*
 * Constellation list whose overrides only delegate to ArrayList, leaving its behaviour unchanged.
 */
package com.lorrarel.main.bean

class ConstellationItems:ArrayList<Constellation>() {
    override val size: Int
        get() = super.size

    /**
     * Element lookups use data-class equals, so a match needs both name and id equal.
     */
    override fun indexOf(element: Constellation): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Constellation): Int {
        return super.lastIndexOf(element)
    }

    override fun contains(element: Constellation): Boolean {
        return super.contains(element)
    }

    override fun remove(element: Constellation): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): Constellation {
        return super.removeAt(index)
    }
}
