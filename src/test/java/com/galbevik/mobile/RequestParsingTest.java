/*
 * Runs KonsimentRequest and ArdiyeCalculateRequest against the local backend the way the warehouse
 * screens do, and checks what the app parses from the replies: the consignment left in
 * AppState.selectedConsignment, the result codes and the fee text. setUp repoints AppState at the
 * backend and builds a bare Activity to serve as the requests' context. run() blocks on the main
 * looper until the callback reports. Expected values come from the backend's ConsignmentStore, so
 * they follow its data.
 */
package com.galbevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galbevik.mobile.models.GalbevikMobileKonsiment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import app.data.AppState;
import app.galbevik.service.ApiRequestTask;
import app.galbevik.service.ArdiyeCalculateRequest;
import app.galbevik.service.KonsimentRequest;
import stubserver.BackendStub;
import stubserver.ConsignmentStore;

/** The app's own parsing of the two SOAP replies that the warehouse screens rest on, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestParsingTest {
    private BackendStub server;
    private Activity activity;

    @Before
    public void setUp() {
        server = Harness.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the request the way the screens do (SOAP-wrapped, on the task pool) and returns its result code. */
    private int run(ApiRequestTask request) {
        // A one-element array lets the lambda write the result. -1 means no reply yet, so any
        // code, error codes included, ends the wait.
        int[] code = {-1};
        request.setXmlWrapped(true);
        request.start(activity, (task, result) -> code[0] = result, false, "", "", false);
        // After 15 s without a callback the test fails with a message instead of hanging.
        assertTrue("no reply", Harness.waitFor(() -> code[0] != -1, 15000));
        return code[0];
    }

    @Test
    public void konsimentReadsBothReplyShapesAlikeAndAnEmptyReplyAsNoMatch() {
        ConsignmentStore.Consignment withHouses = server.consignments().find("235-12345675");
        assertEquals(200, run(new KonsimentRequest(activity, withHouses.awb)));
        GalbevikMobileKonsiment master = AppState.selectedConsignment;
        assertEquals(withHouses.awb, master.getKNO());
        assertEquals(withHouses.totalPieces(), master.getkKade());
        List<String> houseOfEachRow = new ArrayList<>();
        for (GalbevikMobileKonsiment row : master.getSubGalbevikMobileKonsiments()) {
            houseOfEachRow.add(row.getArakNo());
        }
        // There is one row per piece line, so a house with two lines appears twice.
        assertEquals(List.of("HWB10001", "HWB10001", "HWB10002"), houseOfEachRow);
        GalbevikMobileKonsiment firstPiece = master.getSubGalbevikMobileKonsiments().get(0);
        assertEquals("60", firstPiece.getkAnen());
        assertEquals(2, firstPiece.getkKade());
        assertEquals("270.0", firstPiece.gettKagrl());

        // The house-AWB shape (a "C" row and piece rows) and the single-row shape name the stations alike.
        String[] stationsOfMasterAndPiece = {master.getIstasyonT(), master.getMeydanT(), firstPiece.getIstasyonT(), firstPiece.getMeydanT()};
        // The master's and first piece's stations were read above, because the next request
        // replaces AppState.selectedConsignment.
        ConsignmentStore.Consignment single = server.consignments().find("057-11223344");
        assertEquals(200, run(new KonsimentRequest(activity, single.awb)));
        assertEquals(0, AppState.selectedConsignment.getSubGalbevikMobileKonsiments().size());
        assertEquals(single.totalPieces(), AppState.selectedConsignment.getkKade());
        String[] stationsOfSingle = {AppState.selectedConsignment.getIstasyonT(), AppState.selectedConsignment.getMeydanT()};
        // For these imports the departure airfield (MeydanT, e.g. FRANKFURT) goes where the detail screen labels "Departure Station".
        assertEquals(List.of(withHouses.originName, withHouses.stationName, withHouses.originName, withHouses.stationName),
                List.of(stationsOfMasterAndPiece));
        assertEquals(List.of(single.originName, single.stationName), List.of(stationsOfSingle));

        GalbevikMobileKonsiment before = AppState.selectedConsignment;
        // An unknown number gives code400 and leaves the earlier consignment in place, which
        // assertSame checks by identity.
        assertEquals(AppState.code400, run(new KonsimentRequest(activity, "999-99999999")));
        assertSame(before, AppState.selectedConsignment);
    }

    @Test
    public void ardiyeStatusWordsBecomeResultCodesAndAFeeStaysTheResult() {
        // Seconds and nanoseconds are dropped so the sent time and the expected fee use one
        // instant. LocalTime prints 14:05 for a zero-second time, hence the appended ":00", giving
        // 14:05:00.
        LocalDateTime asked = LocalDateTime.now().withSecond(0).withNano(0);
        String date = asked.toLocalDate().toString();
        String time = asked.toLocalTime() + ":00";
        Object[][] cases = {
            // number, house AWB, station, weight, expected code
            {"999-99999999", "", "IST", "10", AppState.code600},
            {"235-12345675", "", "IST", "99999", AppState.code700},
            {"057-11223344", "", "IST", "100", AppState.code800},
            {"235-55556666", "", "ESB", "100", AppState.code900},
        };
        for (Object[] c : cases) {
            // Each row's station goes into AppState.currentSearch before its request is built.
            AppState.currentSearch = (String) c[2];
            ArdiyeCalculateRequest request = new ArdiyeCalculateRequest(activity, (String) c[0], (String) c[1], "", (String) c[3], date, time, "a@b.co");
            // The message names the number and weight, so a failing row can be identified.
            assertEquals(c[0] + " " + c[3], c[4], run(request));
        }

        ConsignmentStore.Consignment c = server.consignments().find("235-12345675");
        AppState.currentSearch = c.station;
        ArdiyeCalculateRequest fee = new ArdiyeCalculateRequest(activity, c.awb, "HWB10002", "", "150", date, time, "a@b.co");
        assertEquals(200, run(fee));
        // The expected fee comes from the store's own fee function for the same entry, minute and
        // weight 150. It is printed with Locale.ROOT so the decimal mark is a dot whatever the
        // default locale: 1234.5 becomes "1234.50 TRY".
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f TRY", ConsignmentStore.fee(c.entry, asked, 150)), fee.getResult());
    }
}
