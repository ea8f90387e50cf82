/*
 * Declares an empty class with no members, constructor arguments or behaviour.
 */
package com.lorrarel.main.view.dialog

class EmptyDialogHolder
