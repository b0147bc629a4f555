/*
 * Robolectric tests of the users list that HomeRootActivity shows for a section, run against an
 * AppServerStandIn that is started before each test and stopped after it. open builds the home
 * screen for a section id. The users load in the background, so await idles the main looper
 * between short sleeps until a condition holds. The helpers read what the tests check: the names
 * on the pager's page on show, the texts under the map container, a tab found by its title, and a
 * secondary floating button reached through the menu button. Section "60" has sorting tabs, a
 * subsection control, search and map; "61" has only a map; "62" has neither.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsersListPagerFragmentTest {

    /**
     * The same three growers in the order of each sorting tab, "By name" and "By town".
     */
    private static final List<String> GROWERS_BY_NAME = Arrays.asList("Ana Torres", "Luis Mamani", "Marta Quispe");
    private static final List<String> GROWERS_BY_TOWN = Arrays.asList("Luis Mamani", "Marta Quispe", "Ana Torres");

    private AppServerStandIn mServer;
    private HomeRootActivity mActivity;

    @Before
    public void startServer() throws Exception {
        mServer = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private void open(String sectionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId);
        mActivity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while the users load. */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        // At most 100 rounds of idling and 30 ms of sleep, about 3 s. It stops as soon as the
        // condition holds, and the last assertTrue fails the test if it never does.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(condition.get());
    }

    private ViewPager pager() {
        return mActivity.findViewById(R.id.multicat_pager);
    }

    /** The names that the page on show lists. */
    private List<String> page() {
        // The fragment of the current item is fetched from the pager's adapter. Before its view
        // exists, or before the list has an adapter, the result is empty, so await keeps polling
        // instead of failing.
        Fragment page = (Fragment) pager().getAdapter().instantiateItem(pager(), pager().getCurrentItem());
        List<String> names = new ArrayList<>();
        Adapter adapter = page.getView() == null ? null : ((AdapterView<?>) page.getView()).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items are cast to String, so the list adapter must hold the names themselves.
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    /**
     * Depth first, a view before its children, so the list follows the order of the marker views
     * in the tree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private List<String> markers() {
        return texts(mActivity.findViewById(R.id.map_container));
    }

    private View tab(String title) {
        // Only touchable views count, and the first one in tree order whose whole text equals
        // title wins; a missing title fails with the title as the message.
        for (View view : mActivity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(title)) {
                return view;
            }
        }
        throw new AssertionError(title);
    }

    /** The secondary floating button of the id, after a tap on the menu button. */
    private View secondary(int id) {
        ViewGroup container = mActivity.findViewById(R.id.floating_buttons_container);
        // Child 1 is the main button and child 0 its menu. Each call taps the main button again
        // and expects the tap to show the menu, even after the map has hidden it.
        container.getChildAt(1).performClick();
        ViewGroup menu = (ViewGroup) container.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A secondary button is matched by its indicator's UI params id, which is the id as a
            // decimal string; the tappable view is the indicator's first child.
            if (((GBRecyclerViewIndicator) menu.getChildAt(i)).getUIParamsId().equals(String.valueOf(id))) {
                return ((ViewGroup) menu.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void pagesListTheUsersOfTheSubsectionInEachSortingAndTheFirstIsSelected() throws Exception {
        open("60");
        await(() -> page().equals(GROWERS_BY_NAME));
        assertEquals(0, pager().getCurrentItem());
        assertTrue(tab("By name").isSelected());
        assertEquals(GROWERS_BY_NAME, markers());

        pager().setCurrentItem(1);
        await(() -> page().equals(GROWERS_BY_TOWN));
        assertTrue(tab("By town").isSelected());
    }

    @Test
    public void sortingTabAndSubsectionControlChangeThePageAndTheMarkers() throws Exception {
        open("60");
        await(() -> markers().equals(GROWERS_BY_NAME));
        // A tap on the sorting tab moves the pager, here to item 1.
        tab("By town").performClick();
        assertEquals(1, pager().getCurrentItem());
        await(() -> page().equals(GROWERS_BY_TOWN));
        // The map takes the stored users of the new sorting's page.
        assertEquals(GROWERS_BY_TOWN, markers());

        // Choosing the "Roasters" subsection returns the pager to item 0 and reloads both the page
        // and the markers with that subsection's users.
        tab("Roasters").performClick();
        assertTrue(tab("Roasters").isSelected());
        assertEquals(0, pager().getCurrentItem());
        await(() -> page().equals(Arrays.asList("Carla Rojas", "Jorge Huaman")));
        await(() -> markers().equals(Arrays.asList("Carla Rojas", "Jorge Huaman")));
    }

    @Test
    public void mapButtonSlidesToTheMarkersAndBackSwappingItsIcon() throws Exception {
        open("60");
        await(() -> markers().equals(GROWERS_BY_NAME));
        View list = mActivity.findViewById(R.id.horizontal_scroll_content);
        // The map sits below the navbar.
        assertEquals(NavbarUtils.getNavbarHeight("60"),
                ((ViewGroup.MarginLayoutParams) mActivity.findViewById(R.id.map_container).getLayoutParams()).topMargin);
        View map = secondary(0);
        map.performClick();
        // The map is shown by scrolling the horizontal content by its full width, and hidden by
        // scrolling back to 0.
        await(() -> list.getScrollX() == list.getWidth());
        assertTrue(map.isSelected());
        // While the map shows, the circle band and the secondary menu are hidden.
        assertEquals(View.GONE, mActivity.findViewById(R.id.circleband).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) mActivity.findViewById(R.id.floating_buttons_container)).getChildAt(0).getVisibility());

        secondary(0).performClick();
        await(() -> list.getScrollX() == 0);
        assertFalse(map.isSelected());
        // The circle band need not be back the moment the scroll ends, so the test waits for it.
        await(() -> mActivity.findViewById(R.id.circleband).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFindsUsersByPartOfTheirNameAndSaysWhenNoneMatches() throws Exception {
        open("60");
        // Secondary button 1 starts UsersSearchActivity; building that screen from the started
        // intent gives it the same extras.
        secondary(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(UsersSearchActivity.class.getName(), intent.getComponent().getClassName());
        UsersSearchActivity search = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.users_search_field);
        View none = search.findViewById(R.id.users_search_empty);

        // "MAM" finds only "Luis Mamani", so the match ignores case and takes part of a name.
        field.setText("MAM");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ((AdapterView<?>) search.findViewById(R.id.users_search_results)).getCount() == 1);
        assertEquals("Luis Mamani", ((AdapterView<?>) search.findViewById(R.id.users_search_results)).getItemAtPosition(0));
        assertEquals(View.GONE, none.getVisibility());

        field.setText("zz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((AdapterView<?>) search.findViewById(R.id.users_search_results)).getCount());
    }

    @Test
    public void withTheMapAloneTheMainButtonIsTheMapOfThePageOnShow() throws Exception {
        open("61");
        // Both subsection pages load; only the one on show reaches the map.
        await(() -> page().equals(Arrays.asList("Mercado Verde", "Tienda Sol")));
        ViewPager pager = pager();
        // The second page's view is made too, although it is not on show, yet the map keeps the
        // first page's users.
        await(() -> ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView() != null);
        ViewGroup container = mActivity.findViewById(R.id.floating_buttons_container);
        // With an empty menu, the main button itself acts as the map button.
        assertEquals(0, ((ViewGroup) container.getChildAt(0)).getChildCount());
        View main = container.getChildAt(1);
        main.performClick();
        View list = mActivity.findViewById(R.id.horizontal_scroll_content);
        await(() -> list.getScrollX() == list.getWidth());
        assertTrue(main.isSelected());
        assertEquals(Arrays.asList("Mercado Verde", "Tienda Sol"), markers());

        pager.setCurrentItem(1);
        // The dots indicator follows the pager, so dot 1 is selected once item 1 shows.
        assertTrue(((ViewGroup) mActivity.findViewById(R.id.viewpager_indicator_dots)).getChildAt(1).isSelected());
        // The markers switch to the page now on show while the map stays open.
        await(() -> markers().equals(Arrays.asList("Café Andino")));
    }

    @Test
    public void noFloatingButtonWithoutSearchOrMap() {
        open("62");
        // With neither search nor map, the whole button container is gone.
        assertEquals(View.GONE, mActivity.findViewById(R.id.floating_buttons_container).getVisibility());
    }
}
