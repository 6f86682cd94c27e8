/*
 * Stand-in data of the bonded-warehouse SOAP service (https://soap.example, ClcService.asmx): the
 * consignments (master air waybills, their house air waybills and piece rows) that konsimentoSorgu
 * looks up, and the storage-rent (ardiye) tariff that ardiyeHesapla applies to them. Entry dates are
 * set relative to the day the server starts, so the fees stay realistic whatever the date.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ConsignmentStore {

    /** Status words of ardiyeHesapla that the app maps to its messages. */
    public static final String KNO_ARAKNO_NOK = "KNO-ARAKNO-NOK";
    public static final String OPRT_BAGLAN = "OPRT-BAGLAN";
    public static final String FAT_OK = "FAT-OK";
    public static final String DUS_CEK = "DUS-CEK";

    /** Tariff in TRY per kg and started day: days 1-3, days 4-7, from day 8; and the minimum fee. */
    static final double RATE_DAYS_1_3 = 0.45;
    static final double RATE_DAYS_4_7 = 0.90;
    static final double RATE_FROM_DAY_8 = 1.35;
    static final double MINIMUM_FEE = 250.00;

    /** One row of pieces of the same size inside a house air waybill. */
    public static final class Piece {
        public final int count;
        public final int widthCm;
        public final int lengthCm;
        public final int heightCm;
        public final double weightKg;

        Piece(int count, int widthCm, int lengthCm, int heightCm, double weightKg) {
            this.count = count;
            this.widthCm = widthCm;
            this.lengthCm = lengthCm;
            this.heightCm = heightCm;
            this.weightKg = weightKg;
        }

        double volumeM3() {
            return count * widthCm * lengthCm * (double) heightCm / 1_000_000.0;
        }
    }

    public static final class House {
        public final String awb;
        public final List<Piece> pieces;

        House(String awb, Piece... pieces) {
            this.awb = awb;
            this.pieces = List.of(pieces);
        }

        public int pieceCount() {
            return pieces.stream().mapToInt(p -> p.count).sum();
        }

        public double weightKg() {
            return pieces.stream().mapToDouble(p -> p.weightKg).sum();
        }

        double volumeM3() {
            return pieces.stream().mapToDouble(Piece::volumeM3).sum();
        }
    }

    public static final class Consignment {
        public final String awb;
        public String airlineCode;
        public String airlineName;
        public String flightNo;
        public String originCode;
        public String originName;
        public String station;
        public String stationName;
        public String consignee;
        public String goodsCode;
        public String goods;
        public String warehouse;
        public LocalDateTime entry;
        public boolean importing = true;
        public String status = "1";
        public String rowType = "";
        public LocalDate ordinoDate;
        public LocalDate noticeDate;
        public String declaration = "";
        public String newDeclaration = "";
        /** Pieces and weight of a consignment without house air waybills. */
        public int pieces;
        public double weightKg;
        /** The storage rent is already invoiced (FAT-OK). */
        public boolean invoiced;
        /** The consignment has left the warehouse and was written off (DUS-CEK). */
        public boolean writtenOff;
        public final List<House> houses = new ArrayList<>();

        Consignment(String awb) {
            this.awb = awb;
        }

        public int totalPieces() {
            return houses.isEmpty() ? pieces : houses.stream().mapToInt(House::pieceCount).sum();
        }

        public double totalWeightKg() {
            return houses.isEmpty() ? weightKg : houses.stream().mapToDouble(House::weightKg).sum();
        }

        public House house(String awb) {
            for (House h : houses) {
                if (h.awb.equalsIgnoreCase(awb.trim())) {
                    return h;
                }
            }
            return null;
        }
    }

    private final Map<String, Consignment> consignments = new LinkedHashMap<>();

    ConsignmentStore() {
        LocalDate today = LocalDate.now();

        Consignment c = new Consignment("235-12345675");
        c.airlineCode = "THY";
        c.airlineName = "TURKISH AIRLINES";
        c.flightNo = "TK1590";
        c.originCode = "FRA";
        c.originName = "FRANKFURT";
        c.station = "IST";
        c.stationName = "ISTANBUL AIRPORT";
        c.consignee = "ANADOLU TEKSTIL A.S.";
        c.goodsCode = "TX";
        c.goods = "TEXTILE SAMPLES";
        c.warehouse = "IST-C2";
        c.entry = today.minusDays(3).atTime(8, 15);
        c.status = "3";
        c.noticeDate = today.minusDays(2);
        c.declaration = "24341300OB012345";
        c.newDeclaration = "24341300TI004567";
        c.houses.add(new House("HWB10001", new Piece(2, 60, 40, 40, 120.0), new Piece(1, 100, 80, 60, 150.0)));
        c.houses.add(new House("HWB10002", new Piece(3, 50, 50, 50, 150.0)));
        add(c);

        c = new Consignment("235-98765432");
        c.airlineCode = "THY";
        c.airlineName = "TURKISH AIRLINES";
        c.flightNo = "TK2137";
        c.originCode = "AMS";
        c.originName = "AMSTERDAM";
        c.station = "SAW";
        c.stationName = "SABIHA GOKCEN";
        c.consignee = "BOSPHORUS ELEKTRONIK LTD.";
        c.goodsCode = "EL";
        c.goods = "ELECTRONIC PARTS";
        c.warehouse = "SAW-A1";
        c.entry = today.minusDays(6).atTime(14, 40);
        c.status = "1";
        c.rowType = "Z";
        c.declaration = "24349100OB000872";
        c.pieces = 4;
        c.weightKg = 86.5;
        add(c);

        c = new Consignment("057-11223344");
        c.airlineCode = "AFR";
        c.airlineName = "AIR FRANCE";
        c.flightNo = "AF1390";
        c.originCode = "CDG";
        c.originName = "PARIS";
        c.station = "IST";
        c.stationName = "ISTANBUL AIRPORT";
        c.consignee = "MARMARA KOZMETIK A.S.";
        c.goodsCode = "CS";
        c.goods = "COSMETICS";
        c.warehouse = "IST-C1";
        c.entry = today.minusDays(10).atTime(22, 5);
        c.status = "4";
        c.ordinoDate = today.minusDays(1);
        c.noticeDate = today.minusDays(9);
        c.declaration = "24341300OB011020";
        c.pieces = 2;
        c.weightKg = 310.0;
        c.invoiced = true;
        add(c);

        c = new Consignment("235-55556666");
        c.airlineCode = "THY";
        c.airlineName = "TURKISH AIRLINES";
        c.flightNo = "TK0011";
        c.originCode = "ESB";
        c.originName = "ANKARA";
        c.station = "ESB";
        c.stationName = "ANKARA ESENBOGA";
        c.consignee = "";
        c.goodsCode = "MC";
        c.goods = "MACHINE PARTS";
        c.warehouse = "ESB-B";
        c.entry = today.minusDays(5).atTime(11, 30);
        c.importing = false;
        c.status = "2";
        c.declaration = "24060100OB000301";
        c.pieces = 1;
        c.weightKg = 640.0;
        c.writtenOff = true;
        add(c);
    }

    private void add(Consignment c) {
        consignments.put(digits(c.awb), c);
    }

    /** The number without its dash and blanks: "235-12345675" and "23512345675" are the same. */
    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[\\s-]", "");
    }

    /** The consignment with this air waybill number (dash optional), or null. */
    public Consignment find(String awb) {
        String key = digits(awb);
        return key.isEmpty() ? null : consignments.get(key);
    }

    public List<Consignment> all() {
        return Collections.unmodifiableList(new ArrayList<>(consignments.values()));
    }

    // ------------------------------------------------------------------ konsimentoSorgu

    /** The Konsm rows of an air waybill: the "C" master row, then a row per piece row of each house. */
    JsonObject query(String awb) {
        JsonArray rows = new JsonArray();
        Consignment c = find(awb);
        if (c != null) {
            rows.add(masterRow(c));
            for (House h : c.houses) {
                for (Piece p : h.pieces) {
                    rows.add(pieceRow(c, h, p));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("Konsm", rows);
        return o;
    }

    private static JsonObject commonRow(Consignment c) {
        JsonObject r = new JsonObject();
        r.addProperty("Kno", c.awb);
        r.addProperty("Kpart", "1");
        r.addProperty("Istasyon", c.station);
        r.addProperty("Kmeydan", c.originCode);
        r.addProperty("Ktarih", c.entry.toLocalDate().minusDays(1).toString());
        r.addProperty("Kilgili", c.consignee);
        r.addProperty("HavayoluNo", c.airlineCode);
        r.addProperty("HavayoluT", c.airlineName);
        r.addProperty("Kambar", c.warehouse);
        r.addProperty("UcusNo", c.flightNo);
        r.addProperty("Kdurum", c.status);
        r.addProperty("MeydanT", c.originName);
        r.addProperty("IstasyonT", c.stationName);
        r.addProperty("Kambgt", c.entry.toLocalDate().toString());
        r.addProperty("Kambgr", c.entry.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm")));
        r.addProperty("Ktagrl", kg(c.totalWeightKg()));
        r.addProperty("Kortr", c.ordinoDate == null ? "0000-00-00" : c.ordinoDate.toString());
        r.addProperty("Kihtr", c.noticeDate == null ? "0000-00-00" : c.noticeDate.toString());
        r.addProperty("Kozetb", c.declaration);
        r.addProperty("KozetbYeni", c.newDeclaration);
        r.addProperty("CinsT", c.goods);
        r.addProperty("Karde", c.importing ? "1" : "2");
        r.addProperty("Rowtype", c.rowType);
        r.addProperty("Kcins", c.goodsCode);
        r.addProperty("Ktutar", ordinoCharge(c));
        r.addProperty("Knavbed", handlingCharge(c));
        return r;
    }

    private static JsonObject masterRow(Consignment c) {
        JsonObject r = commonRow(c);
        r.addProperty("Kcm", "C");
        r.addProperty("AraKno", "");
        r.addProperty("Kkade", c.totalPieces());
        r.addProperty("Ktkade", c.totalPieces());
        r.addProperty("Tkkade", c.totalPieces());
        r.addProperty("Kagrl", kg(c.totalWeightKg()));
        return r;
    }

    private static JsonObject pieceRow(Consignment c, House h, Piece p) {
        JsonObject r = commonRow(c);
        r.addProperty("Kcm", "");
        r.addProperty("AraKno", h.awb);
        r.addProperty("Kkade", p.count);
        r.addProperty("Kagrl", kg(p.weightKg));
        r.addProperty("Kanen", String.valueOf(p.widthCm));
        r.addProperty("Kanby", String.valueOf(p.lengthCm));
        r.addProperty("Kanyk", String.valueOf(p.heightCm));
        // house totals, repeated on each of its rows: pieces arrived / pieces of the house
        r.addProperty("Ktkade", h.pieceCount());
        r.addProperty("Tkkade", h.pieceCount());
        r.addProperty("Tkagrl", kg(h.weightKg()));
        r.addProperty("Volhcm", String.format(Locale.ROOT, "%.3f", h.volumeM3()));
        // volumetric weight: 1 m3 counts as 166.67 kg (6000 cm3 per kg)
        r.addProperty("Volagr", kg(h.volumeM3() * 1_000_000.0 / 6000.0));
        return r;
    }

    /** Ordino charge: 150 TRY plus 0.25 TRY per kg. */
    static double ordinoCharge(Consignment c) {
        return round2(150.0 + 0.25 * c.totalWeightKg());
    }

    /** Handling charge: 0.85 TRY per kg, at least 200 TRY. */
    static double handlingCharge(Consignment c) {
        return round2(Math.max(200.0, 0.85 * c.totalWeightKg()));
    }

    private static String kg(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    // ------------------------------------------------------------------ ardiyeHesapla

    /**
     * EReturn of ardiyeHesapla. KNO-ARAKNO-NOK: no such air waybill at the station, or the house
     * air waybill is not one of it. FAT-OK: the rent is already invoiced. DUS-CEK: the consignment
     * has left the warehouse. OPRT-BAGLAN (ask the operator): the weight is not a number, is not
     * positive or is more than the stored weight, or the date and time are unreadable or before the
     * entry. Otherwise the fee, e.g. "412.50 TRY".
     */
    String storageRent(String awb, String houseAwb, String station, String weight, String date, String time) {
        Consignment c = find(awb);
        if (c == null || station == null || !c.station.equalsIgnoreCase(station.trim())) {
            return KNO_ARAKNO_NOK;
        }
        double storedKg = c.totalWeightKg();
        if (houseAwb != null && !houseAwb.trim().isEmpty()) {
            House h = c.house(houseAwb);
            if (h == null) {
                return KNO_ARAKNO_NOK;
            }
            storedKg = h.weightKg();
        }
        if (c.invoiced) {
            return FAT_OK;
        }
        if (c.writtenOff) {
            return DUS_CEK;
        }
        double kg;
        LocalDateTime asked;
        try {
            kg = Double.parseDouble(weight.trim().replace(',', '.'));
            asked = LocalDate.parse(date.trim()).atTime(LocalTime.parse(time.trim()));
        } catch (RuntimeException e) {
            return OPRT_BAGLAN;
        }
        if (!(kg > 0) || kg > storedKg + 0.05 || asked.isBefore(c.entry)) {
            return OPRT_BAGLAN;
        }
        return String.format(Locale.ROOT, "%.2f TRY", fee(c.entry, asked, kg));
    }

    /** Storage rent for kg kept from entry to the asked time: every started day is charged. */
    public static double fee(LocalDateTime entry, LocalDateTime asked, double kg) {
        long minutes = Duration.between(entry, asked).toMinutes();
        long days = Math.max(1, (minutes + 1439) / 1440);
        double perKg = 0;
        for (long day = 1; day <= days; day++) {
            perKg += day <= 3 ? RATE_DAYS_1_3 : day <= 7 ? RATE_DAYS_4_7 : RATE_FROM_DAY_8;
        }
        return round2(Math.max(MINIMUM_FEE, kg * perKg));
    }
}
