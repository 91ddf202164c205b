/*
 * Plain holder for one plan row's container, icon, four text views and action button. It keeps no
 * adapter reference.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.widget.MyButton;

class PlanListItemHolder{
    LinearLayout root;
    ImageView icon;
    TextView title;
    TextView subtitle;
    TextView time;
    TextView status;
    MyButton   actionButton;
}
