/*
 * Inherits all behaviour from SubPageActivity and adds no members.
 */
package com.lorrarel.main.activity;

import android.view.View;

public class FullScreenSubPageActivity extends SubPageActivity implements View.OnClickListener {

}
