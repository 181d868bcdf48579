/*
 * Shows the signed-in user's profile, balances and a short action menu, all read from
 * StatusHandler's static getters when the view is created. onCreateView binds every widget, fills
 * the text fields and splits the combined balance string into regular and DMR parts. It also wires
 * the buttons to their screens, loads a fixed profile image through Picasso and builds a four-item
 * list handed to MenuAdapter2. The values are read once per view creation, so the screen shows
 * only what StatusHandler held at that moment.
 */
package com.beldetor.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.beldetor.BaseActivity;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.ChangePwd;
import com.beldetor.ChangeSmspin;
import com.beldetor.EditProfile;
import com.beldetor.R;
import com.beldetor.adapter.MenuAdapter2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as its own click listener only for the edit-profile image; every other widget gets an
 * anonymous listener inside onCreateView. All view fields are assigned in onCreateView and are
 * null before it runs.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener{
    TextView navHeaderNameText,navHeaderMobileText,osWalletText,dmrOsWalletText,outstandingText,versionText,dmrWalletText,addressText,cityText,stateText,pincodeText,emailText,firstNameText,regularWalletText;
    Button changePinButton,changePasswordButton;
    BaseActivity baseActivity = new BaseActivity();
    ImageView profilePic,editProfileImage;
    TextView  logoutText;
    ArrayList<MenuItem2> menuItems;
    RecyclerView menuList;
    /**
     * Opened with ACTION_VIEW when the version footer is tapped; being static, it is shared by
     * every instance of this fragment.
     */
    static String websiteUrl = "http://www.vendor.example/";
    @Override
    public void onClick(View v) {
        // Only the edit-profile image is registered with this listener, but the id check means any
        // other view routed here does nothing.
        if (v.getId() == R.id.nav_header_edit_profile) {
            Intent i = new Intent(getActivity(), EditProfile.class);
            getContext().startActivity(i);
            // requireNonNull makes a detached fragment fail here with a NullPointerException
            // instead of silently skipping the slide animation.
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.profile_fregment, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar();

        menuList = (RecyclerView) v.findViewById(R.id.manu_list);
        profilePic = (ImageView) v.findViewById(R.id.profile_pic);
        editProfileImage = (ImageView) v.findViewById(R.id.nav_header_edit_profile);
        logoutText = (TextView) v.findViewById(R.id.logout);
        osWalletText = (TextView) v.findViewById(R.id.txt_oswalet);
        dmrOsWalletText = (TextView) v.findViewById(R.id.txt_dmroswalet);
        navHeaderNameText = (TextView) v.findViewById(R.id.nav_header_name);
        navHeaderMobileText = (TextView) v.findViewById(R.id.nav_header_mobile);
        outstandingText = (TextView) v.findViewById(R.id.outstandingValue);
        versionText = (TextView) v.findViewById(R.id.footer_login);
        dmrWalletText = (TextView) v.findViewById(R.id.txt_dmrwal);
        addressText = (TextView) v.findViewById(R.id.txt_address);
        cityText = (TextView) v.findViewById(R.id.txt_city);
        stateText = (TextView) v.findViewById(R.id.txt_state);
        pincodeText = (TextView) v.findViewById(R.id.txt_pincode);
        TextView roleText = (TextView) v.findViewById(R.id.txt_role);
        emailText = (TextView) v.findViewById(R.id.txt_email);
        firstNameText = (TextView) v.findViewById(R.id.txt_firstname);
        regularWalletText = (TextView) v.findViewById(R.id.regular_wallet);
        changePinButton = (Button) v.findViewById(R.id.btnchangepin);
        changePasswordButton = (Button) v.findViewById(R.id.btnchangepass);

        // The version text doubles as a link: its click listener below opens websiteUrl.
        versionText.setText("Version: " + ApiConfig.getAppVersion());
        navHeaderNameText.setText(StatusHandler.getFirmName());
        navHeaderMobileText.setText(StatusHandler.getMobileNo());
        // The same outstanding value is shown again, without the prefix, in osWalletText just
        // below.
        outstandingText.setText("O/S: ₹ " + StatusHandler.getOs());

        menuItems = new ArrayList<>();

        osWalletText.setText(StatusHandler.getOs());
        dmrOsWalletText.setText(StatusHandler.getDos());

        // the balance holds the regular and the DMR wallet separated by "|"
        if (StatusHandler.getBalance().contains("|")) {
            // The -1 limit keeps trailing empty parts, so "500|" gives ["500", ""] and the DMR
            // line shows "₹ " with no amount. Because contains("|") passed, the array always has
            // at least two elements, so indexing credit[1] cannot go out of range. For "500|200"
            // the regular line shows "₹500" and the DMR line "₹ 200"; any parts after a second "|"
            // are ignored.
            String credit[] = StatusHandler.getBalance().split("\\|", -1);
            String creditbalance = credit[0];
            String dmrbalance = credit[1];
            dmrWalletText.setVisibility(View.VISIBLE);
            dmrWalletText.setText("₹ " + dmrbalance);
            regularWalletText.setText("₹" + creditbalance);
        } else {
            // Only the DMR line is hidden here; the regular wallet line stays visible and shows
            // the whole balance.
            dmrWalletText.setVisibility(View.GONE);
            regularWalletText.setVisibility(View.VISIBLE);
            regularWalletText.setText("₹" + StatusHandler.getBalance());
        }
        firstNameText.setText(StatusHandler.getFirstName());
        addressText.setText(StatusHandler.getAddress());
        cityText.setText(StatusHandler.getCity());
        stateText.setText(StatusHandler.getState());
        pincodeText.setText(StatusHandler.getPincode());
        emailText.setText(StatusHandler.getEmail());

        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse does not validate the string, so a malformed websiteUrl surfaces only
                // when no activity can handle the intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                startActivity(browserIntent);
                ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangeSmspin.class);
                // Both the PIN and password screens use request code 1, so the code alone does not
                // tell which screen returned a result.
                startActivityForResult(intent, 1);
                ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangePwd.class);
                startActivityForResult(intent, 1);
                ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        // The image is always the bundled placeholder drawable; no user-specific picture is loaded
        // here. RequestCreator's setters change the same builder, so calling them as separate
        // statements has the same effect as chaining.
        RequestCreator requestCreator = Picasso.get().load(R.drawable.profileimagenotavailable);
        // NO_CACHE on memory and network makes Picasso decode the resource again each time instead
        // of reusing a cached bitmap.
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        // fit() makes Picasso wait until profilePic has been measured and scale the image to its
        // size, so the load finishes after layout rather than right away.
        requestCreator.fit();
        requestCreator.placeholder(R.drawable.profileimagenotavailable);
        requestCreator.into(profilePic);

        // Routes the edit-profile tap to this fragment's onClick, which checks the view id.
        editProfileImage.setOnClickListener(this);
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout receives this fragment's context rather than using baseActivity as a
                // context of its own.
                baseActivity.logout(getContext());
            }
        });

        String uploadKYc = getResources().getString(R.string.kyc_upload);
        String setting = getResources().getString(R.string.setting);
        String rateUs = getResources().getString(R.string.rateus);
        String shareApp = getResources().getString(R.string.shareapp);

        // Each entry gets its title and icon name through setters after construction; the icon is
        // passed as a name string, not a resource id.
        MenuItem2 kyc = new MenuItem2(0,"");
        kyc.setTitle(getResources().getString(R.string.kyc_upload));
        kyc.setIcon("ic_kyc");
        menuItems.add(kyc);

        MenuItem2 setting_item = new MenuItem2(0,"");
        setting_item.setTitle(getResources().getString(R.string.setting));
        setting_item.setIcon("ic_settings");
        menuItems.add(setting_item);

        MenuItem2 rateusItem = new MenuItem2(0,"");
        rateusItem.setTitle(getResources().getString(R.string.rateus));
        rateusItem.setIcon("ic_rateus");
        menuItems.add(rateusItem);

        MenuItem2  shareItem = new MenuItem2(0,"");
        shareItem.setTitle(getResources().getString(R.string.shareapp));
        shareItem.setIcon("ic_share");
        menuItems.add(shareItem);

        // Items appear in the order they were added, top to bottom, because the
        // LinearLayoutManager is vertical by default.
        MenuAdapter2 mAdapter = new MenuAdapter2(getContext(), menuItems);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuList.setItemAnimator(new DefaultItemAnimator());
        menuList.setAdapter(mAdapter);
        return v;

    }





}
