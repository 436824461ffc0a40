package com.velravia.mapp;

import static com.velravia.mapp.JobsTestSupport.await;
import static com.velravia.mapp.JobsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.AutoSuggestAdapter;
import com.velravia.mapp.activity.*;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Driver application: employer suggestions, DocuSign consent, the power form's questions step. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationJobs3Test {

    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        StubServer.set("sessions", new HashMap<>(Map.of("T9", "DRV1001")));
        app = RuntimeEnvironment.getApplication();
    }

    private static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        return view;
    }

    /** PowerFormActivity as the applications list opens it for the row'th application. */
    private PowerFormActivity application(int row) throws Exception {
        DriverApplicationsActivity list = open(DriverApplicationsActivity.class, new Intent(app, DriverApplicationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView_DriverApplication);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > row);
        laidOut(rows).getChildAt(row).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return open(PowerFormActivity.class, started[0]);
    }

    private static <V extends View> V find(View view, Class<V> type, int index) {
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        collect(view, type, all);
        return type.cast(all.get(index));
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedCompanyIsTheEntrySaved() throws Exception {
        ((List<Map<String, Object>>) StubServer.state().get("applications")).get(0).put("current", 3);
        PowerFormActivity form = application(0);
        EmploymentHistoryActivity history = open(EmploymentHistoryActivity.class, shadowOf(form).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        View root = laidOut(history.findViewById(android.R.id.content));
        TextView addInfo = null;
        for (TextView t : allTexts(root)) if (t.getText().toString().equals("Add Info")) addInfo = t;
        addInfo.performClick();
        AddEmploymentHistoryActivityNew screen = open(AddEmploymentHistoryActivityNew.class, shadowOf(history).getNextStartedActivityForResult().intent);

        AutoSuggestAdapter dotcos = (AutoSuggestAdapter) screen.studioAutoComplete.getAdapter();
        dotcos.getFilter().filter("harbor");
        await(() -> dotcos.getCount() > 0);
        assertEquals(1, dotcos.getCount());
        assertEquals("Harbor Freight Lines", ((TextView) dotcos.getView(0, null, null).findViewById(R.id.text1)).getText().toString());

        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(dotcos);
        screen.studioAutoComplete.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        screen.findViewById(R.id.btn_Save).performClick();
        await(screen::isFinishing);
        Map<String, String> sent = StubServer.lastParams("https://portal.example/mapp/api/pfsubmit");
        assertEquals("Harbor Freight Lines", sent.get("studio"));
        assertEquals("12", sent.get("studio_hidden"));
    }

    private static List<TextView> allTexts(View root) {
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        collect(root, TextView.class, all);
        java.util.ArrayList<TextView> out = new java.util.ArrayList<>();
        for (View v : all) out.add((TextView) v);
        return out;
    }

    /** The WebView going to url: the stand-in serves the page, then the app's client hears it finished. */
    private static String visit(WebView web, String url) throws Exception {
        String page;
        try (java.io.InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return page;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signingOnTheDocusignPageLeadsToTheDashboard() throws Exception {
        Intent intent = new Intent(app, ConsentDocusignActivity.class).putExtra("getFromAPI", true);
        Robolectric.buildActivity(ConsentDocusignActivity.class, intent).get().getSecurePrefs().edit().putString("token", "T9").commit();
        ConsentDocusignActivity screen = open(ConsentDocusignActivity.class, intent);
        WebView web = screen.findViewById(R.id.webView_docusign);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String signUrl = shadowOf(web).getLastLoadedUrl();
        Matcher sign = Pattern.compile("id=\"sign\" href=\"([^\"]+)\"").matcher(visit(web, signUrl));
        assertTrue(sign.find());
        assertEquals(View.GONE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        visit(web, new URL(new URL(signUrl), sign.group(1)).toString());
        assertEquals("signed", ((Map<String, Object>) StubServer.state().get("docusign_signed")).get("DRV1001"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tr_gotoDashBoardDocusign).getVisibility());
        screen.findViewById(R.id.btn_gotoDashboard).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void questionsStepShowsTheFollowUpAndNeedsItAnswered() throws Exception {
        PowerFormActivity form = application(1);
        View root = form.findViewById(android.R.id.content);
        Spinner accident = find(root, Spinner.class, 0);
        EditText details = find(root, EditText.class, 0);
        assertEquals(View.GONE, ((View) details.getParent()).getVisibility());
        accident.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ((View) details.getParent()).getVisibility());
        TextView next = null;
        for (TextView t : allTexts(root)) if (t.getText().toString().equals("Submit")) next = t;
        next.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please describe the accident", ShadowToast.getTextOfLatestToast());

        details.setText("Backed into a post");
        next.performClick();
        Map<String, Object> ar2 = ((List<Map<String, Object>>) StubServer.state().get("applications")).get(1);
        await(() -> Boolean.TRUE.equals(ar2.get("completed")));
        Map<String, Object> answers = (Map<String, Object>) ((List<Map<String, Object>>) ar2.get("steps")).get(0).get("answers");
        assertEquals("Yes", answers.get("pf_301"));
        assertEquals("Backed into a post", answers.get("pf_302"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void questionWhoseDependsOnHasNoRuleIsShownWithoutTheQuestionBeforesRule() throws Exception {
        Map<String, Object> state = StubServer.state();
        synchronized (state) {
            Map<String, Object> step = ((List<Map<String, Object>>) ((List<Map<String, Object>>) state.get("applications")).get(1).get("steps")).get(0);
            List<Map<String, Object>> questions = (List<Map<String, Object>>) step.get("questions");
            Map<String, Object> notes = new HashMap<>(questions.get(1));
            notes.put("id", "303");
            notes.put("short_question", "Notes");
            notes.put("question", "Anything else to tell us?");
            notes.put("depends_on", "{}");
            notes.put("validations", List.of());
            questions.add(notes);
        }
        PowerFormActivity form = application(1);
        View root = form.findViewById(android.R.id.content);
        assertEquals(View.GONE, ((View) find(root, EditText.class, 0).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) find(root, EditText.class, 1).getParent()).getVisibility());
    }
}
