/*
 * Shows a list of anchors passed in the hosting activity's intent under "HOST_LIST" and filters it
 * by nickname as the user types. onCreateView copies the incoming list into HomehostAtts as the
 * unfiltered source. hostAtts is the same list object that the adapter displays. startSearch
 * clears hostAtts, refills it with the matching entries from HomehostAtts and then notifies the
 * adapter. Tapping a row posts the chosen Anchor on the app event bus and finishes the activity,
 * and the tv_qx text also finishes it. init must run after hostAtts is set, because the adapter
 * wraps that list.
 */
package com.lorrarel.main.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Anchor;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;

import events.EventBus;

import java.util.ArrayList;

public class SearchConcernFragment extends BasePagerFragment {
    /**
     * Adapter over a list of Anchor rows. It keeps the list reference it is given, so changes made
     * to that list elsewhere appear after notifyDataSetChanged.
     */
    public class HostAdapter extends BaseAdapter {

        /**
         * Holds the four child views of one inflated row, so recycled rows skip findViewById.
         */
        public class HostViewHolder {
            public ImageView avatar;
            public TextView nameView;
            public TextView roomIdView;
            public ImageView levelImage;
        }
        public ArrayList<Anchor> anchors = new ArrayList<>();


        /**
         * Replaces the empty list from the field initializer with the caller's list.
         */
        public HostAdapter(Context context, ArrayList<Anchor> anchors)
        {
            super();
            this.context = context;
            this.anchors = anchors;
        }

        public void setAnchors(ArrayList<Anchor> anchors) {
            this.anchors = anchors;
            notifyDataSetChanged();
        }

        public Context context;

        @Override
        public int getCount() {
            return anchors.size();
        }

        @Override
        public Object getItem(int position) {
            return anchors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HostViewHolder holder = null;
            // A row is inflated and its holder cached only when the ListView has no recycled row
            // to hand back; otherwise the holder stored as the tag is read back.
            if(null == convertView){
                holder = new HostViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.shop_nobel_popitem_host_author, null);

                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.noble_host_data_hostimage);

                holder.levelImage = (ImageView)convertView.findViewById(R.id.noble_host_data_levelimage);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.noble_host_data_hostname);
                holder.roomIdView = (TextView) convertView
                        .findViewById(R.id.noble_host_data_roomid);
                convertView.setTag(holder);
            }else{
                holder = (HostViewHolder) convertView.getTag();
            }
            // getActivity() here is the enclosing fragment's activity, not the adapter's context
            // field.
            ImageLoader.loadHeadImage(getActivity(), anchors.get(position).getHostImage(), holder.avatar);

            CommonUtil.setHostLevelIcon2(anchors.get(position).getCredit(),holder.levelImage);
            holder.nameView.setText(anchors.get(position).getNickName());
            // For example, a room id of 1234 shows as "ID: 1234".
            holder.roomIdView.setText("ID: "+anchors.get(position).getRoomId());
            return convertView;
        }

        public ArrayList<Anchor> getAnchors() {
            return anchors;
        }


    }
    private HostAdapter adapter;
    private TextView tv_qx;
    /**
     * List shown by the adapter; startSearch rewrites it in place rather than replacing it.
     */
    private ArrayList<Anchor> hostAtts;

    /**
     * Full copy kept so each search filters from all anchors and not from the previous result.
     */
    private ArrayList<Anchor> HomehostAtts = new ArrayList<Anchor>();

    private void init(View mainLayout){
        tv_qx = (TextView) mainLayout.findViewById(R.id.tv_qx);
        ListView listView = (ListView) mainLayout.findViewById(R.id.shop_pop_listview);

        adapter = new HostAdapter(getActivity(), hostAtts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // Ignores taps that arrive while the activity is already closing.
                if(getActivity().isFinishing()){
                    return;
                }
                Bundle data = new Bundle();
                // position indexes the filtered list, which is the same list the adapter shows, so
                // the Anchor sent matches the tapped row.
                data.putSerializable("search_concern_clicke",hostAtts.get(position));

                 // Posts under the key "search_concern_clicke" with the code 1048581 and the
                 // bundle, then closes the screen.
                 EventBus.getInstance().post("search_concern_clicke", 1048581,data);
                getActivity().finish();
            }
        });


        final EditText mAccountInput  = (EditText) mainLayout.findViewById(R.id.et_account);
        Drawable left = getResources().getDrawable(R.drawable.et_account_private_ico);
        // Bounds must be set by hand because setCompoundDrawables draws with the bounds already on
        // the drawable; here it is 40 by 40 pixels.
        left.setBounds(0, 0, 40, 40);

        mAccountInput.setCompoundDrawables(left, null, null, null);
        mAccountInput.setCompoundDrawablePadding(10);


        mAccountInput.setOnKeyListener(new View.OnKeyListener() {
            //点击确定
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so one press does not search twice (once on
                // down, once on up). Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    }
                    // Empty input skips the search here and leaves the current list unchanged.
                    if(!TextUtils.isEmpty(mAccountInput.getText())){
                        startSearch(mAccountInput.getText().toString());
                    }


                    return true;
                }

                return false;
            }

        });
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        // Searches after every edit. Clearing the text calls startSearch with "", which matches
        // every nickname because indexOf("") is 0, so the full list comes back.
        mAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                startSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Case-sensitive substring match on the nickname that keeps the order of HomehostAtts. For
     * example, "ab" matches "Cabe" (indexOf returns 1) but not "AB".
     */
    private void startSearch(String s){
        hostAtts.clear();
        for (int i = 0 ;i<HomehostAtts.size();i++){
            if(HomehostAtts.get(i).getNickName().indexOf(s)!=-1){
                hostAtts.add(HomehostAtts.get(i));
            }
        }
        adapter.notifyDataSetChanged();

    }




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.shop_poplayout_noble_accessory,
                null);
        // The extras must hold a serializable ArrayList under "HOST_LIST"; the cast is unchecked.
        hostAtts = (ArrayList<Anchor>) getActivity().getIntent().getExtras().getSerializable("HOST_LIST");
        HomehostAtts.clear();
        // The copy is taken before init, so the full list survives later clears of hostAtts.
        HomehostAtts.addAll(hostAtts);
        init(view);
        return view;
    }



}
