/*
 * Shows product categories as swipeable tabs. Once storage permissions are granted, it posts a
 * SOAP request for the category list and parses the JSON inside the reply into SimpleItem entries.
 * It then builds a ViewPager of ProductListFragment pages with a TabLayout. The pager adapter
 * records live fragments in the fragments map, and getFragmentAt reads that map so page selection
 * and a delayed runnable can tell the visible fragment to load its category's products. The
 * progress indicator is shown while tabs are built and is dismissed by that runnable, by error
 * paths and in onDestroy, which also drops pending handler callbacks.
 */
package com.ecommerce.modulelib;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.TelbeVik.ViewIds;
import com.norvalia.location.LocationActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.SimpleItem;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class EcommHomePage extends LocationActivity {

    private BasePage basePage;
    private ViewPager viewPager;
    /**
     * Filled by loadCategories on a success reply. The adapter is given this same list object, so
     * a pager position indexes both the tabs and this list.
     */
    private ArrayList<SimpleItem> categories;
    TabLayout tabLayout;
    /**
     * Fragments keyed by page position. The adapter's instantiateItem override adds them, including
     * pages restored from saved state, and its destroyItem override removes them, so a lookup can
     * return null for a page with no built fragment.
     */
    HashMap<Integer, ProductListFragment> fragments;
    CategoryPagerAdapter pagerAdapter;
    TextView titleText,balanceText;
    Toolbar toolbar;

    LinearLayout progressLayout;
    Handler handler;
    Runnable autoSlideRunnable;

    /**
     * The balance comes from whatever StatusHandler holds at the moment of the call, so calling
     * this again refreshes the shown balance.
     */
    public void showToolbarTitle(String title){
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        toolbar.setVisibility(View.VISIBLE);
        titleText.setText(title);
        balanceText.setText(StatusHandler.getBalance());
    }

    /**
     * Returns null for any position the adapter has not instantiated yet or has already destroyed,
     * so callers must check the result.
     */
    public ProductListFragment getFragmentAt(int index){
        return fragments.get(index);
    }

    /**
     * Write permission is checked first, then read permission, and only one is requested per call,
     * under request code 1. onRequestPermissionsResult calls back into this method after each
     * grant, so the chain moves one step per grant. With neither granted, it asks for write; after
     * that grant it asks for read; after that grant it reaches loadCategories. A denial stops the
     * chain and no categories are loaded.
     */
    public void requestStoragePermissions(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }else{
            // permission has been granted, continue as usual
            loadCategories();
        }
    }

    /**
     * Wraps the category-list action in a SOAP envelope and POSTs it to service.asmx through the
     * shared Volley queue. All parsing and tab setup happen in the response listener on the main
     * thread. Exceptions thrown while building the request are only printed.
     */
    public void loadCategories(){

        try {
            String url = ApiConfig.getBaseUrl() + "service.asmx";
            String bodyTemplate = MrRequestBuilder.buildBasicActionRequest("ECGCL");
            String postbody = BasePage.buildSoapEnvelope(bodyTemplate, "ECOM_GetCategoryList");

            Request<String> jsonRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("351", response);
                            // Cancels any still-pending requests under the same tag, so only this
                            // reply goes on to set up the tabs.
                            AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                            try {
                                // The JSON sits inside the SOAP XML, so the text from the first
                                // '{' to the last '}' is cut out. With no '{', indexOf gives -1
                                // and substring throws, which is handled by the generic catch
                                // below.
                                int start = response.indexOf("{");
                                int end = response.lastIndexOf("}");
                                String p = response.substring(start, end + 1);
                                JSONObject jsonObject = new JSONObject(p);
                                Log.d("jsonObject", "" + jsonObject);
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                // The code is stored in StatusHandler for the whole app. Only "0"
                                // leads to building tabs; any other code shows STMSG as an alert.
                                StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    categories = new ArrayList<SimpleItem>();

                                    // STMSG comes either as an array of categories or as a single
                                    // object when there is just one. Any other type leaves the
                                    // list empty, so no tabs are built.
                                    Object msg = mrResp.get("STMSG");
                                    if (msg instanceof JSONArray) {
                                        JSONArray stmsgArray = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsgArray.length(); i++) {

                                            JSONObject stmsgObject = stmsgArray.getJSONObject(i);
                                            SimpleItem category = new SimpleItem();
                                            category.setCategoryId(stmsgObject.getInt("CATID"));
                                            category.setName(stmsgObject.getString("CATNM"));

                                            categories.add(category);
                                        }
                                    } else if (msg instanceof JSONObject) {
                                        JSONObject stmsgObject = mrResp.getJSONObject("STMSG");
                                        SimpleItem category = new SimpleItem();
                                        category.setCategoryId(stmsgObject.getInt("CATID"));
                                        category.setName(stmsgObject.getString("CATNM"));

                                        categories.add(category);
                                    }

                                    if (categories != null && categories.isEmpty() == false) { // set up the tabs only when categories were returned
                                        // This progress indicator stays up until autoSlideRunnable
                                        // dismisses it after the delay.
                                        BasePage.showProgress(EcommHomePage.this);

                                        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
                                        viewPager.setAdapter(pagerAdapter);

                                        // Tab labels come from the adapter's getPageTitle, that
                                        // is, the category names.
                                        tabLayout.setupWithViewPager(viewPager);

                                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state) {

                                            }

                                            // Uses the pager's current item as both the fragment
                                            // key and the category index. The id is passed as a
                                            // string, so id 12 becomes "12". Nothing happens if
                                            // that page's fragment is not in the map yet.
                                            @Override
                                            public void onPageSelected(int position) {
                                                ProductListFragment selected = getFragmentAt(viewPager.getCurrentItem());
                                                if (selected != null) {
                                                    selected.loadCategory(categories.get(viewPager.getCurrentItem()).getCategoryId() + "");
                                                }
                                            }
                                        });

                                        // Loads products for the page that is showing once the
                                        // tabs are built, because that page is not reached through
                                        // a page change, and then clears the progress indicator.
                                        autoSlideRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                ProductListFragment current = getFragmentAt(viewPager.getCurrentItem());
                                                if (current != null) {
                                                    current.loadCategory(categories.get(viewPager.getCurrentItem()).getCategoryId() + "");
                                                }
                                                BasePage.dismissProgress();
                                            }
                                        };
                                        // Runs after 3000 ms. getFragmentAt only finds pages that
                                        // the adapter has instantiated; a page not found is
                                        // skipped.
                                        handler.postDelayed(autoSlideRunnable, 3000);
                                    }


                                } else {
                                    // A non-zero code is handled here: the message is stored, any
                                    // progress is cleared, and the text is shown as an error
                                    // alert.
                                    StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(EcommHomePage.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON and any other failure, including a bad substring,
                                // end the same way: progress cleared, an alert prefixed "351", and
                                // the exception reported to Crashlytics.
                                e.printStackTrace();
                                BasePage.dismissProgress();
                                BasePage.showAlert(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.dismissProgress();
                                BasePage.showAlert(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Called by Volley for network failures and timeouts. The alert text
                            // comes from basePage.getErrorMessage with the same "351" prefix.
                            VolleyLog.d("351", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            BasePage.showAlert(EcommHomePage.this, basePage.getErrorMessage(EcommHomePage.this, "351", error), R.drawable.error);
                        }
                    }) {

                // Sends the body as "application/soap+xml". getBody below returns the envelope bytes in
                // the platform default charset.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return postbody.getBytes();
                }
            };

            // Allows one retry, and the 1.0 backoff multiplier keeps the retry's timeout equal to
            // AppConstants.REQUEST_TIMEOUT.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));

            // The tag must match the one given to cancelAll in the response listener.
            AppController.getInstance().addToRequestQueue(jsonRequest, "CategoryList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending autoSlideRunnable, so it cannot reach fragments or the progress
        // indicator after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BasePage.dismissProgress();
        super.onDestroy();
    }


    /**
     * The fragments map and the handler are created before requestStoragePermissions, because that
     * call may go straight into loadCategories, whose callbacks use both.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_home_page);
        getSupportActionBar();
        basePage = new BasePage();
        toolbar = (Toolbar) findViewById(R.id.toolbarhome);
        balanceText = (TextView) findViewById(ViewIds.bal);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.viewpagertab);
        titleText = (TextView) findViewById(ViewIds.title);
        fragments = new HashMap<>();
        handler = new Handler();

        requestStoragePermissions();

        showToolbarTitle(getResources().getString(R.string.ecommerce));

        ImageView imageBack = (ImageView)findViewById(R.id.back);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }



    /**
     * FragmentStatePagerAdapter calls getItem only for pages it has no saved fragment for. The
     * instantiateItem override also records fragments restored from saved state, so the map holds
     * every live page either way.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter{

        ArrayList<SimpleItem> categories;

        public CategoryPagerAdapter(FragmentManager fm, ArrayList<SimpleItem> names) {
            super(fm);
            categories = names;
        }

        /**
         * Each page gets its category id under "cat_id" and its own position, which
         * getItemPosition reads back later.
         */
        @Override
        public Fragment getItem(int position) {
            ProductListFragment frag = new ProductListFragment();
            Bundle bndl = new Bundle();
            bndl.putInt("cat_id", categories.get(position).getCategoryId());
            frag.setArguments(bndl);
            frag.setSelectedPosition(position);

            fragments.put(position, frag);
            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ProductListFragment frag = (ProductListFragment) super.instantiateItem(container, position);
            fragments.put(position, frag);
            return frag;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        /**
         * On a data-set change, a fragment keeps the position it stored through
         * setSelectedPosition; a negative value makes the pager drop and rebuild it. A fragment
         * built for page 2 reports 2 and stays on page 2.
         */
        @Override
        public int getItemPosition(Object object) {
            int position = ((ProductListFragment)object).getSelectedPosition();
            return position >= 0 ? position : POSITION_NONE;
        }
    }

    /**
     * Only request code 1 is handled. A cancelled request arrives with empty arrays and does
     * nothing. A grant re-runs requestStoragePermissions to ask for the next permission or load
     * categories.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try{
                        requestStoragePermissions();
                    } catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
                return;
            }
        }
    }


}
