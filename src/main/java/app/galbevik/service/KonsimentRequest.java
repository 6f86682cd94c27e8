/*
 * Looks up a consignment by number through the SOAP service. buildRequest sends the number in a
 * konsimentoSorgu envelope. parseResponse turns the reply's Konsm rows into one parent
 * GalbevikMobileKonsiment with a list of sub consignments and stores it in
 * AppState.selectedConsignment; the Kcm field of the rows decides which row is the parent. It
 * returns 200 only when at least one row was read; every other outcome returns code400 and leaves
 * selectedConsignment unchanged.
 */
package app.galbevik.service;

import android.app.Activity;

import app.data.AppState;
import com.galbevik.mobile.models.GalbevikMobileKonsiment;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpPost;

public class KonsimentRequest extends ApiRequestTask {
	/**
	 * Passed through escapeXml before it goes into the envelope.
	 */
	private String knoNumber;
	
	public KonsimentRequest(Activity activity, String knoNumber) {
		setActivity(activity);
		this.knoNumber = knoNumber;
	}

	@Override
	public int parseResponse(InputStream in, int responseCode) throws JSONException {
		JSONObject json = parseJsonResponse(in);
		if (responseCode == AppState.code200) {
			// A 200 reply without a Konsm array throws JSONException instead of returning code400.
			JSONArray konsims = json.getJSONArray("Konsm");
			
			// An empty array falls through to code400, and no consignment is stored.
			if(konsims.length()>0) {
				// These locals hold the parent's fields; the branch below fills them from either
				// the C row or the first row.
				String kno, kpart, station, kdurum, kmeydan, kagrl, ktarih, kcins, kilgili, havayoluNo;
				String kambar, ucusNo, istasyonT, meydanT, havayoluT, arakNo, kambgt, kambgr, ktagrl;
				String kortr, kihtr, kozetb, kozetbYeni, cinsT, karde, rowtype;
				double ktutar, knavbed;
				int ktkade, kkade, tkkade;
				GalbevikMobileKonsiment parentConsim = new GalbevikMobileKonsiment();
				
				ArrayList<GalbevikMobileKonsiment> subGalbevikMobileKonsiments = new ArrayList<GalbevikMobileKonsiment>();
				
				// One row with an empty Kcm anywhere is enough: Kcm values [C, "", X] give true,
				// while [A, B] give false.
				boolean hasShortVersion = false;
				for(int i=0; i<konsims.length(); i++) {
					// getString throws JSONException when a row lacks Kcm, so this scan requires
					// the key on every row.
					if(konsims.getJSONObject(i).getString("Kcm").equals("")) {
						hasShortVersion = true;
					}
				}
				
				// with a short version, the "C" row is the parent and every other row is a sub consignment
				if(hasShortVersion) {
					// These are the parent's values when no row has Kcm "C": key fields become
					// "0", text fields "", and counts and amounts 0. The parent is still built
					// from them and stored.
					kno = kpart = station = kdurum = "0";
					kmeydan = kagrl = ktarih = kilgili = havayoluNo = havayoluT = kambar = ucusNo = istasyonT = meydanT = kambgt = kambgr = ktagrl = kortr = kihtr = kozetb = kozetbYeni = cinsT = karde = kcins = rowtype = arakNo = "";
					kkade = ktkade = tkkade = 0;
					knavbed = ktutar = 0;
					
					// Marks the first non-C row, whose Kambgr and Kambgt are copied to the parent.
					boolean first = true;
					for(int i=0; i<konsims.length(); i++) {
						JSONObject currentData = konsims.getJSONObject(i);
						// When more than one row is C, each later row overwrites the parent
						// fields, so the last C row wins.
						if(currentData.getString("Kcm").equals("C")) {
							kno = currentData.getString("Kno");
							kpart = currentData.getString("Kpart");
							station = currentData.getString("Istasyon");
							kmeydan = currentData.getString("Kmeydan");
							ktarih = currentData.getString("Ktarih");
							kilgili = currentData.getString("Kilgili");
							havayoluNo = currentData.getString("HavayoluNo");
							havayoluT = currentData.getString("HavayoluT");
							kambar = currentData.getString("Kambar");
							ucusNo = currentData.getString("UcusNo");
							kdurum = currentData.getString("Kdurum");
							istasyonT = currentData.getString("MeydanT");
							meydanT = currentData.getString("IstasyonT");
							kambgt =  currentData.getString("Kambgt");
							kambgr = currentData.getString("Kambgr");
							// getInt and getDouble also accept numeric strings, but a non-numeric
							// value throws JSONException.
							ktkade = currentData.getInt("Ktkade");
							ktagrl = currentData.getString("Ktagrl");
							kortr = currentData.getString("Kortr");
							kihtr = currentData.getString("Kihtr");
							kozetb = currentData.getString("Kozetb");
							kozetbYeni = currentData.getString("KozetbYeni");
							ktutar = currentData.getDouble("Ktutar");
							cinsT = currentData.getString("CinsT");
							karde = currentData.getString("Karde");
							kkade = currentData.getInt("Kkade");
							rowtype = currentData.getString("Rowtype");
							kagrl = currentData.getString("Kagrl");
							kkade = currentData.getInt("Kkade");
							kcins = currentData.getString("Kcins");
							knavbed = currentData.getDouble("Knavbed");
							arakNo = currentData.getString("AraKno");
							tkkade = currentData.getInt("Tkkade");
						}
						else {
							// Every non-C row becomes a sub consignment, including the rows whose
							// empty Kcm chose this branch.
							GalbevikMobileKonsiment subKonsim = new GalbevikMobileKonsiment();
							String subKno = currentData.getString("Kno");
							String subKpart = currentData.getString("Kpart");
							String subStation = currentData.getString("Istasyon");
							String subKmeydan = currentData.getString("Kmeydan");
							String subKtarih = currentData.getString("Ktarih");
							String subKilgili = currentData.getString("Kilgili");
							String subHavayoluNo = currentData.getString("HavayoluNo");
							String subHavayoluT = currentData.getString("HavayoluT");
							String subKambar = currentData.getString("Kambar");
							String subUcusNo = currentData.getString("UcusNo");
							String subKdurum = currentData.getString("Kdurum");
							String subMeydanT = currentData.getString("MeydanT");
							String subIstasyonT = currentData.getString("IstasyonT");
							String subKambgt =  currentData.getString("Kambgt");
							String subKambgr = currentData.getString("Kambgr");
							int subKtkade = currentData.getInt("Ktkade");
							int subTkkade = currentData.getInt("Tkkade");
							String subKtagrl = currentData.getString("Ktagrl");
							String subKortr = currentData.getString("Kortr");
							String subKihtr = currentData.getString("Kihtr");
							String subKozetb = currentData.getString("Kozetb");
							String subKozetbYeni = currentData.getString("KozetbYeni");
							double subKtutar = currentData.getDouble("Ktutar");
							String subCinsT = currentData.getString("CinsT");
							String subKarde = currentData.getString("Karde");
							currentData.getString("Rowtype");
							
							String subKagrl = currentData.getString("Kagrl");
							int subKkade = currentData.getInt("Kkade");
							String subKcins = currentData.getString("Kcins");
							double subKnavbed = currentData.getDouble("Knavbed");
							String subArakNo = currentData.getString("AraKno");
							
							// Kanen, Kanyk, Kanby, Volhcm, Volagr and Tkagrl are read only for sub
							// rows; a sub row missing any of them throws JSONException and the
							// whole lookup fails.
							String subKanen = currentData.getString("Kanen");
							String subKanyk = currentData.getString("Kanyk");
							String subKanby = currentData.getString("Kanby");
							
							String subVolhcm = currentData.getString("Volhcm");
							String subVolagr = currentData.getString("Volagr");
							
							String subTkagrl = currentData.getString("Tkagrl");
							// Row order matters here. For rows ["", C], the first row's Kambgr is
							// set here and then overwritten by the C row. For [C, ""], the value
							// from the "" row replaces the C row's value and stays.
							if(first) {
								kambgr = subKambgr;
								kambgt = subKambgt;
								first = false;
							}

							subKonsim.setKNO(subKno);
							subKonsim.setKPart(subKpart);
							subKonsim.setStation(subStation);
							subKonsim.setkMeydan(subKmeydan);
							subKonsim.setkAgrl(subKagrl);
							subKonsim.setkTarih(subKtarih);
							subKonsim.setkCins(subKcins);
							subKonsim.setkIlgili(subKilgili);
							subKonsim.setHavayoluNo(subHavayoluNo);
							subKonsim.setkAmbar(subKambar);
							subKonsim.setkKade(subKkade);
							subKonsim.setUcusNo(subUcusNo);
							subKonsim.setkNavbed(subKnavbed);
							subKonsim.setkDurum(subKdurum);
							subKonsim.setIstasyonT(subMeydanT);
							subKonsim.setMeydanT(subIstasyonT);
							subKonsim.setHavayoluT(subHavayoluT);
							subKonsim.setArakNo(subArakNo);
							subKonsim.setkAmbgt(subKambgt);
							subKonsim.setkAmbgr(subKambgr);
							subKonsim.setkTagrl(subKtagrl);
							subKonsim.setkOrtr(subKortr);
							subKonsim.setkIhtr(subKihtr);
							subKonsim.setkOzetb(subKozetb);
							subKonsim.setkOzetbYeni(subKozetbYeni);
							subKonsim.setkTutar(subKtutar);
							subKonsim.setCinsT(subCinsT);
							subKonsim.setkArde(subKarde);
							subKonsim.setkAnen(subKanen);
							subKonsim.setkAnyk(subKanyk);
							subKonsim.setkAnby(subKanby);
							subKonsim.setVolhcm(subVolhcm);
							subKonsim.setVolagr(subVolagr);
							subKonsim.settKagrl(subTkagrl);
							subKonsim.setkTkade(subKtkade);
							subKonsim.setTkkade(subTkkade);
							
							subGalbevikMobileKonsiments.add(subKonsim);
						}
					}
					
				}
				else {
					// without a short version, the first row is the parent
					JSONObject consim = konsims.getJSONObject(0);
					// Rows after the first are not read, and the sub consignment list stays empty.
					kno = consim.getString("Kno");
					kpart = consim.getString("Kpart");
					station = consim.getString("Istasyon");
					kmeydan = consim.getString("Kmeydan");
					ktarih = consim.getString("Ktarih");
					kilgili = consim.getString("Kilgili");
					havayoluNo = consim.getString("HavayoluNo");
					havayoluT = consim.getString("HavayoluT");
					kambar = consim.getString("Kambar");
					ucusNo = consim.getString("UcusNo");
					kdurum = consim.getString("Kdurum");
					istasyonT = consim.getString("MeydanT");
					meydanT = consim.getString("IstasyonT");
					kambgt =  consim.getString("Kambgt");
					kambgr = consim.getString("Kambgr");
					ktkade = consim.getInt("Ktkade");
					ktagrl = consim.getString("Ktagrl");
					kortr = consim.getString("Kortr");
					kihtr = consim.getString("Kihtr");
					kozetb = consim.getString("Kozetb");
					kozetbYeni = consim.getString("KozetbYeni");
					ktutar = consim.getDouble("Ktutar");
					cinsT = consim.getString("CinsT");
					karde = consim.getString("Karde");
					kkade = consim.getInt("Kkade");
					rowtype = consim.getString("Rowtype");
					kagrl = consim.getString("Kagrl");
					kkade = consim.getInt("Kkade");
					kcins = consim.getString("Kcins");
					knavbed = consim.getDouble("Knavbed");
					arakNo = consim.getString("AraKno");
					tkkade = consim.getInt("Tkkade");
				}
				
				// make parent consim
				parentConsim.setKNO(kno);
				parentConsim.setKPart(kpart);
				parentConsim.setStation(station);
				parentConsim.setkMeydan(kmeydan);
				parentConsim.setkKade(kkade);
				parentConsim.setkAgrl(kagrl);
				parentConsim.setkTarih(ktarih);
				parentConsim.setkCins(kcins);
				parentConsim.setkIlgili(kilgili);
				parentConsim.setHavayoluNo(havayoluNo);
				parentConsim.setkAmbar(kambar);
				parentConsim.setUcusNo(ucusNo);
				parentConsim.setkNavbed(knavbed);
				parentConsim.setkDurum(kdurum);
				parentConsim.setIstasyonT(istasyonT);
				parentConsim.setMeydanT(meydanT);
				parentConsim.setHavayoluT(havayoluT);
				parentConsim.setArakNo(arakNo);
				parentConsim.setkAmbgt(kambgt);
				parentConsim.setkAmbgr(kambgr);
				parentConsim.setkTkade(ktkade);
				parentConsim.setkTagrl(ktagrl);
				parentConsim.setkOrtr(kortr);
				parentConsim.setkIhtr(kihtr);
				parentConsim.setkOzetb(kozetb);
				parentConsim.setkOzetbYeni(kozetbYeni);
				parentConsim.setkTutar(ktutar);
				parentConsim.setCinsT(cinsT);
				parentConsim.setkArde(karde);
				
				// These three fields are filled only on sub rows, so the parent gets empty strings
				// in both layouts.
				parentConsim.settKagrl("");
				parentConsim.setVolhcm("");
				parentConsim.setVolagr("");
				
				parentConsim.setRowType(rowtype);
				parentConsim.setTkkade(tkkade);
				
				// In the layout without a short version this list is empty, not null.
				parentConsim.setSubGalbevikMobileKonsiments(subGalbevikMobileKonsiments);
				
				// This is the only place the consignment is stored, so a failed or empty lookup
				// keeps the previously selected consignment in AppState.
				AppState.selectedConsignment = parentConsim;
				return responseCode;
			}
		}
		
		// Reached for any non-200 code and for an empty Konsm array.
		return AppState.code400;
	}

	@Override
	public HttpPost buildRequest() {
		// The number is escaped so that &, < and > stay text inside the kno element.
		String body = 
				"<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">" +
					"<soap:Header/>" +
						"<soap:Body>" +
							"<tem:konsimentoSorgu>" +
								"<tem:kno>" + escapeXml(knoNumber) + "</tem:kno>" +
							"</tem:konsimentoSorgu>" +
						"</soap:Body>" +
					"</soap:Envelope>";
		
		HttpPost postRequest = new HttpPost(AppState.soapServiceUrl + "/tr/MobileWebService/ClcService.asmx?wsdl");
        try {
			// If StringEntity throws, the error is only printed and the request is returned without its
			// body or Content-type header.
			postRequest.setEntity(new StringEntity(body, "UTF-8"));
	        postRequest.setHeader("Content-type", "application/soap+xml");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
		return postRequest;
	}
	
	// escapes user input placed in the SOAP body's text content
	private static String escapeXml(String value) {
		// For example, a&<b becomes a&amp;&lt;b; replacing & first keeps the & of &lt; from
		// turning into &amp;lt;. A null value is returned as null and concatenates into the body
		// as the text null.
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
