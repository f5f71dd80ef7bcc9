/*
 * Lists contacts, each identified by a key string, as rows with a photo, a name, and one sub-row
 * for each phone number and each email. Binding asks the activity for the colon-separated phone
 * and email fields and splits them to count the sub-rows. It then rebuilds those sub-rows from
 * scratch with call, message or email buttons. Each button, and the row's add icon, sends an
 * action to ActionLauncher. Shared static flags on activity_home_screen route it to replace the
 * selected ring slot, go to addIconIfRoom, or go onto the grid's current page. Phone and email
 * actions store "key:index" so a single number or address can be picked later.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ContactActionAdapter extends RecyclerView.Adapter<ContactActionAdapter.ContactViewHolder>{

    /**
     * Contact keys. Each is passed to getContactField, getContactPhone, getContactEmail and
     * getContactIcon, and is stored as the action value.
     */
    private final List<String> items;
    private final Context context;
    private final int iconSize;
    private final ActionLauncher actionLauncher;

    public ContactActionAdapter(List<String> strings, Context context) {
        this.items = strings;
        this.context = context;
        // Read once from the static resources, so activity_home_screen.resources must already be
        // set when the adapter is built.
        this.iconSize = (int) activity_home_screen.resources.getDimension(R.dimen.icon_size_half);
        this.actionLauncher = new ActionLauncher(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactActionAdapter.ContactViewHolder holder, int position) {
        if(getItemCount() > 0){
            // The adapter position is what the lookups and listeners use. The position argument is
            // also captured and passed on as p.
            final int p2 = holder.getAdapterPosition();

            int numberItems = 0;
            int emailItems = 0;

            boolean hasNumber = false;
            boolean hasEmail = false;

            // see how many email and phone number items we have
            String phones = ((activity_home_screen) context).getContactField("theNumber", items.get(p2));
            if(phones != null && !phones.isEmpty()) {
                hasNumber = true;
                // split with limit 0 drops trailing empty strings. For example, "111:222" gives 2
                // rows, indexed 0 and 1, and "111:" gives 1.
                String[] nums = ((activity_home_screen) context).getContactField("theNumber", items.get(p2)).split(":",0);
                numberItems = nums.length;
            }
            String mail = ((activity_home_screen) context).getContactField("theEmail", items.get(p2));
            // A lone ":" is treated as no email, so no email rows are built.
            if(mail != null && !mail.isEmpty() && !mail.equals(":")) {
                hasEmail = true;
                // For example, "a@x:b@y" yields emailItems 2, and getContactEmail is later asked
                // for indexes "0" and "1".
                String[] mails = ((activity_home_screen) context).getContactField("theEmail", items.get(p2)).split(":",0);
                emailItems = mails.length;
            }
            Glide.with(context).load(((activity_home_screen) context).getContactIcon(items.get(p2),"iconGrid")).into(holder.icon);
            holder.nameText.setText(((activity_home_screen) context).getContactField("theName", items.get(p2)));

            // Holders are recycled, so sub-rows left from the contact previously bound here must
            // be cleared before new ones are added.
            holder.numberLayout.removeAllViews();
            holder.emailLayout.removeAllViews();

            LinearLayout.LayoutParams layoutParams;
            // The weight of 20 equals each row's weightSum of 20, so the text takes all the width
            // left after the two fixed-size icons.
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 20f);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            LinearLayout.LayoutParams iconLayoutParams;
            // One params object is shared by every icon in this bind. Each icon is an iconSize
            // square aligned to the end.
            iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            int iconPadding = (int) activity_home_screen.resources.getDimension(R.dimen.dp_8);
            // The same dp_8 value is used as the outer margin here and as the inner padding on
            // each icon.
            iconLayoutParams.setMargins(iconPadding, iconPadding, iconPadding, iconPadding);

            //add number items with call and message icons
            if(hasNumber) {
                LinearLayout [] numberItemLayout = new LinearLayout[numberItems];
                TextView[] textItem = new TextView[numberItems];

                ImageView [] callIcon = new ImageView[numberItems];
                ImageView [] msgIcon = new ImageView[numberItems];

                for (int i = 0; i < numberItems; i++){

                    numberItemLayout[i] = new LinearLayout(context);
                    numberItemLayout[i].setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams rowLayoutParams;
                    rowLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    numberItemLayout[i].setLayoutParams(rowLayoutParams);
                    numberItemLayout[i].setWeightSum(20f);


                    // add text item
                    textItem[i] = new TextView(context);
                    textItem[i].setText(((activity_home_screen) context).getContactPhone(items.get(p2), String.valueOf(i)));
                    textItem[i].setTextColor(activity_home_screen.resources.getColor(R.color.colorOnSecondary, null));
                    // The loop index is copied into an effectively final local so the lambdas can
                    // capture it. It becomes the ":index" suffix of the stored value.
                    final int e = i;
                    numberItemLayout[i].addView(textItem[i]);
                    // Setting params after addView replaces the defaults that addView assigned.
                    textItem[i].setLayoutParams(layoutParams);

                    // add call icon
                    callIcon[i] = new ImageView(context);
                    callIcon[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                    numberItemLayout[i].addView(callIcon[i]);
                    callIcon[i].setLayoutParams(iconLayoutParams);
                    callIcon[i].setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    callIcon[i].setBackground(AppCompatResources.getDrawable(context, R.drawable._icon_background_circle));
                    Glide.with(context).load(ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_phone, null)).into(callIcon[i]);
                    // Captures this row's adapter position, the phone index and the bind position,
                    // so a tap acts on this exact number.
                    callIcon[i].setOnClickListener(view -> onCallClick(p2, e, position, view));

                    // add message icon
                    msgIcon[i] = new ImageView(context);
                    msgIcon[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                    numberItemLayout[i].addView(msgIcon[i]);
                    msgIcon[i].setLayoutParams(iconLayoutParams);
                    msgIcon[i].setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    msgIcon[i].setBackground(AppCompatResources.getDrawable(context, R.drawable._icon_background_circle));
                    Glide.with(context).load(ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_sms, null)).into(msgIcon[i]);
                    // Same number and index as the call button, but the action is "doText".
                    msgIcon[i].setOnClickListener(view -> onTextClick(p2, e, position, view));

                    holder.numberLayout.addView(numberItemLayout[i]);
                }
            }
            //add email items with email icon
            if(hasEmail) {
                LinearLayout [] emailItemLayout = new LinearLayout[emailItems];
                TextView[] emailText = new TextView[emailItems];
                ImageView [] emailIcon = new ImageView[emailItems];

                for (int i = 0; i < emailItems; i++){

                    emailItemLayout[i] = new LinearLayout(context);
                    emailItemLayout[i].setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams rowLayoutParams;
                    rowLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    emailItemLayout[i].setLayoutParams(rowLayoutParams);
                    emailItemLayout[i].setWeightSum(20f);

                    // add text item
                    emailText[i] = new TextView(context);
                    emailText[i].setText(((activity_home_screen) context).getContactEmail(items.get(p2), String.valueOf(i)));
                    emailText[i].setTextColor(activity_home_screen.resources.getColor(R.color.colorOnSecondary, null));
                    final int e = i;
                    emailItemLayout[i].addView(emailText[i]);
                    emailText[i].setLayoutParams(layoutParams);

                    // add email icon
                    emailIcon[i] = new ImageView(context);
                    emailIcon[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                    emailItemLayout[i].addView(emailIcon[i]);
                    emailIcon[i].setLayoutParams(iconLayoutParams);
                    emailIcon[i].setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    emailIcon[i].setBackground(AppCompatResources.getDrawable(context, R.drawable._icon_background_circle));
                    Glide.with(context).load(ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.icon_svg_email, null)).into(emailIcon[i]);
                    // Here e indexes the email list, so "key:1" refers to the second address, not
                    // a phone.
                    emailIcon[i].setOnClickListener(view -> onEmailClick(p2, e, position, view));

                    holder.emailLayout.addView(emailItemLayout[i]);
                }
            }
            // The add icon adds the whole contact, not a single number or address.
            holder.addIcon.setOnClickListener(view -> onContactClick(p2, view));
        }
    }

    /**
     * Unless an icon is being added to the grid, the action replaces the ring item selectedPosition
     * when one is edited, else goes to the current menu if it has room. Otherwise it goes to the grid's current page. The
     * stored value is "key:index", so key "42" with e = 1 gives "42:1". Note that addIcon takes
     * the value before the name, unlike the other two calls. editingMenuObject is cleared in every
     * branch.
     */
    private void onCallClick(int i2, int e, int p, View view) {
        // The expanded flag also sends the action to the grid, not only addingIcon.
        if(!activity_home_screen.addingIcon && !activity_home_screen.expanded) {
            if(activity_home_screen.editingMenuObject) {
                actionLauncher.addMenuObject(activity_home_screen.selectedPosition, "doCall",
                        ((activity_home_screen) context).getContactField("theName", items.get(i2)),
                        items.get(i2) + ":" + e, "default", ((activity_home_screen) context).getThemeColor());
            }else{
                actionLauncher.addIconIfRoom("doCall",
                        ((activity_home_screen) context).getContactField("theName", items.get(p)),
                        items.get(i2) + ":" + e, "contact", "#xxxxxx");
            }
        } else {
            actionLauncher.addIcon("doCall",
                    items.get(i2) + ":" + e,
                    ((activity_home_screen) context).getContactField("theName", items.get(i2)),
                    activity_home_screen.currentPage, "default", "#xxxxxx");
        }
        activity_home_screen.editingMenuObject = false;
    }
    /**
     * Same routing as onCallClick but stores "doText". Here i is the row's adapter position and e
     * is the phone index.
     */
    private void onTextClick(int i, int e, int p, View view) {
        if(!activity_home_screen.addingIcon && !activity_home_screen.expanded) {
            if(activity_home_screen.editingMenuObject) {
                actionLauncher.addMenuObject(activity_home_screen.selectedPosition, "doText",
                        ((activity_home_screen) context).getContactField("theName", items.get(i)),
                        items.get(i) + ":" + e, "default", ((activity_home_screen) context).getThemeColor());
            }else{
                actionLauncher.addIconIfRoom("doText",
                        ((activity_home_screen) context).getContactField("theName", items.get(p)),
                        items.get(i) + ":" + e, "contact", "#xxxxxx");
            }
        } else {
            actionLauncher.addIcon("doText",
                    items.get(i) + ":" + e,
                    ((activity_home_screen) context).getContactField("theName", items.get(i)),
                    activity_home_screen.currentPage, "default", "#xxxxxx");
        }
        activity_home_screen.editingMenuObject = false;
    }
    /**
     * Same routing as onCallClick but stores "doEmail", with e indexing the contact's email list.
     */
    private void onEmailClick(int i, int e, int p, View view) {
        if(!activity_home_screen.addingIcon && !activity_home_screen.expanded) {
            if(activity_home_screen.editingMenuObject) {
                actionLauncher.addMenuObject(activity_home_screen.selectedPosition, "doEmail",
                        ((activity_home_screen) context).getContactField("theName", items.get(i)),
                        items.get(i) + ":" + e, "default", ((activity_home_screen) context).getThemeColor());
            }else{
                actionLauncher.addIconIfRoom("doEmail",
                        ((activity_home_screen) context).getContactField("theName", items.get(p)),
                        items.get(i) + ":" + e, "contact", "#xxxxxx");
            }
        } else {
            actionLauncher.addIcon("doEmail",
                    items.get(i) + ":" + e,
                    ((activity_home_screen) context).getContactField("theName", items.get(i)),
                    activity_home_screen.currentPage, "default", "#xxxxxx");
        }
        activity_home_screen.editingMenuObject = false;
    }
    /**
     * Same routing as the other handlers but stores "doContact" with the bare key, so no entry
     * index is attached.
     */
    private void onContactClick(int i, View view) {
        if(!activity_home_screen.addingIcon && !activity_home_screen.expanded) {
            if(activity_home_screen.editingMenuObject) {
                actionLauncher.addMenuObject(activity_home_screen.selectedPosition, "doContact",
                        ((activity_home_screen) context).getContactField("theName", items.get(i)),
                        items.get(i), "default", ((activity_home_screen) context).getThemeColor());
            }else{
                actionLauncher.addIconIfRoom("doContact",
                        ((activity_home_screen) context).getContactField("theName", items.get(i)),
                        items.get(i), "contact", "#xxxxxx");
            }
        } else {
            actionLauncher.addIcon("doContact",
                    items.get(i),
                    ((activity_home_screen) context).getContactField("theName", items.get(i)),
                    activity_home_screen.currentPage, "default", "#xxxxxx");
        }
        activity_home_screen.editingMenuObject = false;
    }

    @Override
    public int getItemCount() {
        // Row count is simply the size of the key list passed to the constructor.
        return items.size();
    }

    @NonNull
    @Override
    public ContactActionAdapter.ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_selector_contact_list_item, parent, false);

        return new ContactActionAdapter.ContactViewHolder(view);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText;

        final ImageView icon;
        final ImageView addIcon;
        final LinearLayout numberLayout;
        final LinearLayout emailLayout;

        /**
         * View lookups happen once per holder and are reused each time the holder is bound to
         * another contact.
         */
        ContactViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.edit_selector_contact_list_icon);
            nameText = v.findViewById(R.id.edit_selector_contact_list_text_name);
            addIcon = v.findViewById(R.id.edit_selector_contact_list_add_icon);
            numberLayout = v.findViewById(R.id.edit_selector_contact_number_layout);
            emailLayout = v.findViewById(R.id.edit_selector_contact_email_layout);
        }
    }

}
