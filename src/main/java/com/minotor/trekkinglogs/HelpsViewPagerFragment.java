/*
 * Shows the app's help pages as swipeable pages in a ViewPager. onCreate fills two parallel lists
 * in the same order, one of help fragments and one of their titles, and the inner adapter reads
 * both by index through the static accessors. onCreateView builds the adapter on the child
 * fragment manager and reopens the page stored under CURRENTPAGE in the default shared
 * preferences. It then attaches a page-change listener that is given this fragment. Because
 * getItemPosition returns POSITION_NONE, each refresh of the adapter rebuilds every page.
 */
package com.minotor.trekkinglogs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.minotor.trekkinglogs.helpdoc.Doc_About;
import com.minotor.trekkinglogs.helpdoc.Doc_Actionbar;
import com.minotor.trekkinglogs.helpdoc.Doc_Cloud_TrekkingLogs;
import com.minotor.trekkinglogs.helpdoc.Doc_Deleteevent;
import com.minotor.trekkinglogs.helpdoc.Doc_Deletelog;
import com.minotor.trekkinglogs.helpdoc.Doc_Eventsviewpager;
import com.minotor.trekkinglogs.helpdoc.Doc_GPSTracks;
import com.minotor.trekkinglogs.helpdoc.Doc_Grade;
import com.minotor.trekkinglogs.helpdoc.Doc_JSON_TrekkingLogs;
import com.minotor.trekkinglogs.helpdoc.Doc_Logsgridview;
import com.minotor.trekkinglogs.helpdoc.Doc_Logsviewpager;
import com.minotor.trekkinglogs.helpdoc.Doc_Mapview;
import com.minotor.trekkinglogs.helpdoc.Doc_Newevent;
import com.minotor.trekkinglogs.helpdoc.Doc_Newlog;
import com.minotor.trekkinglogs.helpdoc.Doc_Ongoingevent;
import com.minotor.trekkinglogs.helpdoc.Doc_PdfReport;
import com.minotor.trekkinglogs.helpdoc.Doc_Preferences;

import java.util.ArrayList;
import java.util.List;

import unnamed.HelpsPageChangeListener;

public class HelpsViewPagerFragment extends Fragment
  {
    public SharedPreferences preferences;
    public ViewPager viewPager;
    public SectionsPagerAdapter pagerAdapter;
    /**
     * Index i here must be the fragment whose title is at index i of pageTitles, since getItem and
     * getPageTitle use the same index.
     */
    public List<Fragment>pages = new ArrayList<>();
    /**
     * Each help fragment is created once with this fragment, and getItem hands back these same
     * instances every time.
     */
    public Doc_About aboutDoc = new Doc_About();
    public Doc_Actionbar actionbarDoc = new Doc_Actionbar();
    public Doc_Deleteevent deleteEventDoc = new Doc_Deleteevent();
    public Doc_Deletelog deleteLogDoc = new Doc_Deletelog();
    public Doc_Logsgridview logsGridDoc = new Doc_Logsgridview();
    public Doc_Logsviewpager logsPagerDoc = new Doc_Logsviewpager();
    public Doc_Mapview mapDoc = new Doc_Mapview();
    public Doc_Newevent newEventDoc = new Doc_Newevent();
    public Doc_Newlog newLogDoc = new Doc_Newlog();
    public Doc_Ongoingevent ongoingEventDoc = new Doc_Ongoingevent();
    public Doc_Preferences preferencesDoc = new Doc_Preferences();
    public Doc_Grade gradeDoc = new Doc_Grade();
    public Doc_PdfReport pdfReportDoc = new Doc_PdfReport();
    public Doc_Eventsviewpager eventsPagerDoc = new Doc_Eventsviewpager();
    public Doc_GPSTracks gpsTracksDoc = new Doc_GPSTracks();
    public Doc_Cloud_TrekkingLogs cloudDoc = new Doc_Cloud_TrekkingLogs();
    public Doc_JSON_TrekkingLogs jsonDoc = new Doc_JSON_TrekkingLogs();
    public List<String>pageTitles = new ArrayList<>();
    /**
     * Starting page index, read from preferences in onCreateView. It defaults to 0, the About
     * page.
     */
    public int currentPage;

    /*this fragment lifecycle*********************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
      {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both calls reach the same adapter, because pagerAdapter is what onCreateView set on
        // viewPager. Both fields are null until onCreateView has run.
        viewPager.getAdapter().notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
      }

    @Override
    public void onCreate(Bundle savedInstanceState)
      {
    /*load fragment and titles into lists*/
        super.onCreate(savedInstanceState);
        // Both lists are cleared before they are filled, so a repeated onCreate on this instance
        // leaves 17 entries in each rather than doubling them.
        pages.clear();
        pages.add(aboutDoc);
        pages.add(ongoingEventDoc);
        pages.add(eventsPagerDoc);
        pages.add(logsGridDoc);
        pages.add(logsPagerDoc);
        pages.add(mapDoc);
        pages.add(preferencesDoc);
        pages.add(newEventDoc);
        pages.add(deleteEventDoc);
        pages.add(newLogDoc);
        pages.add(deleteLogDoc);
        pages.add(actionbarDoc);
        pages.add(gradeDoc);
        pages.add(pdfReportDoc);
        pages.add(gpsTracksDoc);
        pages.add(cloudDoc);
        pages.add(jsonDoc);
        pageTitles.clear();
        // Titles are added in the same order as the pages above, so the About title sits at index
        // 0 and the JSON title at index 16.
        pageTitles.add(getActivity().getResources().getString(R.string.about));
        pageTitles.add(getActivity().getResources().getString(R.string.ongoingEventTitle));
        pageTitles.add(getActivity().getResources().getString(R.string.eventsviewpager));
        pageTitles.add(getActivity().getResources().getString(R.string.logsgridview));
        pageTitles.add(getActivity().getResources().getString(R.string.logsviewpager));
        pageTitles.add(getActivity().getResources().getString(R.string.mapviewTitle));
        pageTitles.add(getActivity().getResources().getString(R.string.title_settings));
        pageTitles.add(getActivity().getResources().getString(R.string.newEventTitle));
        pageTitles.add(getActivity().getResources().getString(R.string.deleteEventTitle));
        pageTitles.add(getActivity().getResources().getString(R.string.newLogTitle));
        pageTitles.add(getActivity().getResources().getString(R.string.deleteLogTitle)); 
        pageTitles.add(getActivity().getResources().getString(R.string.actionbar));
        pageTitles.add(getActivity().getResources().getString(R.string.grade));
        // getString reads the same resources through the fragment, with the same result as the
        // getActivity().getResources() calls above.
        pageTitles.add(getString(R.string.pdf_report));
        pageTitles.add(getString(R.string.gpsTracksTitle));
        pageTitles.add(getString(R.string.cloud_trekking_logs));
        pageTitles.add(getString(R.string.json_trekking_logs));
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
    /*binding layout views*/
        View view = inflater.inflate(R.layout.event_logs_main, container, false);
        // The child fragment manager makes the help pages children of this fragment, so their
        // lifecycles follow it.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.getAdapter().notifyDataSetChanged();
    /*init shared preferences and set current page*/
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // With no saved value the pager opens at 0. A stored 5, for example, opens the map help
        // page.
        currentPage = preferences.getInt("CURRENTPAGE", 0);
        // The listener is added after this jump, so it is not told about the restore itself.
        viewPager.setCurrentItem(currentPage);
        // The listener gets this fragment, which lets it reach the fields and static accessors
        // here.
        viewPager.addOnPageChangeListener(new HelpsPageChangeListener(this));
        return view;
      }

    @Override
    public void onDestroy()
      {
        super.onDestroy();
      }

    @Override
    public void onPause()
      {
        super.onPause();
      }

    @Override
    public void onResume()
      {
        super.onResume();
      }
    /*end of this fragment lifecycle*************************************************************************************/

    public static SharedPreferences getPreferences(HelpsViewPagerFragment fragment)
      {
        return fragment.preferences;
      }


    /**
     * The adapter calls this with HelpsViewPagerFragment.this to reach the outer fragment's lists.
     */
    public static List<Fragment> getPages(HelpsViewPagerFragment fragment)
      {
        return fragment.pages;
      }


    public static List<String> getPageTitles(HelpsViewPagerFragment fragment)
      {
        return fragment.pageTitles;
      }


    public class SectionsPagerAdapter extends FragmentStatePagerAdapter
      {
        public SectionsPagerAdapter(FragmentManager fm)
          {
            // With this behaviour only the visible page is resumed; pages kept off screen stay in
            // the started state.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
          }


        @Override
        public int getCount()
          {
            // Yields 0 pages if the list is null, and otherwise one page per entry (17 after
            // onCreate).
            if(getPages(HelpsViewPagerFragment.this) != null)
              return getPages(HelpsViewPagerFragment.this).size();
            else
              return 0;
          }


        @Override
        public Fragment getItem(int index)
          {
            // The index runs from 0 to getCount() - 1, so it is always within the list.
            return getPages(HelpsViewPagerFragment.this).get(index);
          }


        @Override
        public CharSequence getPageTitle(int index)
          {
            // This depends on pageTitles being the same length and order as pages.
            return getPageTitles(HelpsViewPagerFragment.this).get(index);
          }

        /*The method is override to get the changes of the fragment item in this adapter*/
        @Override
        public int getItemPosition(Object object)
          {
            // POSITION_NONE tells the pager that no existing page keeps its position, so
            // notifyDataSetChanged destroys each page and fetches it again through getItem.
            return POSITION_NONE;
          }


        /**
         * The body is empty, so the adapter's saved fragment states are never reloaded, and pages
         * come only from the lists after recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
          {
          }
      }
  }
