package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The private-bus actions (TY_, com.TelbeVik): cities, routes that run on given weekdays, seat
 * layouts with fares, pickup and drop points (seed-bus.json), and the bookings made on them. A
 * temporary booking holds its seats for {@link #HOLD_MINUTES}; confirming it debits the member's
 * wallet by the fare less the member's commission; a cancellation is quoted by the route's cancel
 * rule (fee percent by hours before departure) and its refund credited. Seed bookings and
 * cancellations give their dates in days from today (journeyDay, bookedDay, cancelledDay).
 * Tests read what was recorded through {@link #data()}.
 */
public class BusActions implements Part {
    static final int HOLD_MINUTES = 10;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    public static class City {
        public String PID, PNM;
    }

    public static class Point {
        public String POID, PONM, POTM, POAD, POCN;
    }

    public static class Deck {
        public String DECK, prefix, fare;
    }

    /** rows x cols cells per deck, the aisle column left empty; seats numbered per deck (prefix + n). */
    public static class Layout {
        public int rows, cols, aisle;
        public String STP, AC, H, W;
        public List<Deck> decks;
    }

    /** Departing at least {@code hours} from now costs {@code percent} of the fare. */
    public static class Rule {
        public int hours, percent;
    }

    /** days: ISO weekdays it runs on (1 Monday .. 7 Sunday). */
    public static class Route {
        public String LID, RID, TN, FC, TC, DTIME, ATIME, JHRS, BTNM, layout, days, cancelRule;
        public List<Point> PPS, DPS;
    }

    /** status BOOKED or CANCELLED. */
    public static class Passenger {
        public String PNO, name, age, gender, seat, STP, AC, fare, status;
    }

    /** status HELD (until holdUntil), RELEASED, BOOKED, PARTIAL (some passengers cancelled), CANCELLED. */
    public static class Booking {
        public String BKID, PNR = "", HK, memberId, LID, RID, FC, TC, JD, BD = "", status, TFARE, TDISC, CMOB, CEMAIL, PPD, DPD;
        public long holdUntil;
        public List<Passenger> passengers = new ArrayList<>();
        Integer journeyDay, bookedDay;
    }

    /** A quote (done false) or a cancellation carried out (done, CD set). */
    public static class Cancellation {
        public String CID, BKID, CP, CF, RA, CD = "", CT = "";
        public List<String> PNOs;
        public boolean done;
        Integer cancelledDay;
    }

    public static class Data {
        public List<City> cities;
        public Map<String, Layout> layouts;
        public Map<String, List<Rule>> cancelRules;
        public List<Route> routes;
        public List<Booking> bookings;
        public List<Cancellation> cancellations;
    }

    private static Data data;

    /** The bus data the server answers from and records into (replaced by each reset). */
    public static synchronized Data data() {
        return data;
    }

    @Override
    public void reset() {
        Data d = new Gson().fromJson(Backend.seed("seed-bus.json"), Data.class);
        LocalDateTime now = LocalDateTime.now();
        for (Booking b : d.bookings) {
            b.JD = now.toLocalDate().plusDays(b.journeyDay).format(Store.DAY);
            b.BD = now.plusDays(b.bookedDay).format(Store.TIME);
        }
        for (Cancellation c : d.cancellations) {
            c.CD = now.plusDays(c.cancelledDay).format(Store.TIME);
        }
        synchronized (BusActions.class) {
            data = d;
        }
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("TY_GetPlaceList", c -> {
            c.member();
            return Reply.ok(cityRows());
        });
        r.action("TY_SyncPlaceList", c -> {
            c.member();
            int known = Integer.parseInt(c.get("PID").trim().isEmpty() ? "0" : c.get("PID").trim());
            for (City city : data.cities) {
                if (Integer.parseInt(city.PID) > known) {
                    return Reply.ok(cityRows());
                }
            }
            return Reply.fail("1", "City list is up to date");
        });
        r.action("TY_GetAvailableRoutes", c -> {
            c.member();
            LocalDate day = journeyDay(c);
            JsonArray rows = new JsonArray();
            for (Route route : data.routes) {
                if (route.FC.equals(c.get("FC").trim()) && route.TC.equals(c.get("TC").trim()) && runs(route, day)) {
                    rows.add(CoreActions.row("LID", route.LID, "RID", route.RID, "TN", route.TN, "DTIME", route.DTIME,
                            "ATIME", route.ATIME, "JHRS", route.JHRS, "FARE", lowestFare(route), "BTNM", route.BTNM,
                            "SA", String.valueOf(freeSeats(route, c.get("JD").trim()))));
                }
            }
            if (rows.size() == 0) {
                return Reply.fail("1", "No bus found from " + cityName(c.get("FC")) + " to " + cityName(c.get("TC")) + " on " + c.get("JD").trim());
            }
            return Reply.ok(rows);
        });
        r.action("TY_GetBusLayout", c -> {
            c.member();
            Route route = route(c);
            String jd = c.get("JD").trim();
            Layout layout = data.layouts.get(route.layout);
            JsonArray seats = new JsonArray();
            for (JsonObject seat : seats(layout)) {
                Passenger taken = taken(route, jd, seat.get("SNO").getAsString());
                seat.addProperty("SST", taken == null ? "1" : "F".equals(taken.gender) ? "3" : "2");
                seats.add(seat);
            }
            JsonObject bus = CoreActions.row("ROWCNT", String.valueOf(layout.rows), "COLCNT", String.valueOf(layout.cols));
            bus.add("SEATS", seats);
            bus.add("PPS", new Gson().toJsonTree(route.PPS));
            bus.add("DPS", new Gson().toJsonTree(route.DPS));
            JsonArray stmsg = new JsonArray();
            stmsg.add(bus);
            return Reply.ok(stmsg);
        });
        r.action("TY_TemporaryBook", this::hold);
        r.action("TY_ConfirmBook", c -> {
            Store.Member m = c.member();
            Booking b = booking(c, m);
            if (!"HELD".equals(b.status)) {
                return Reply.fail("1", "Booking " + b.BKID + " is not on hold");
            }
            if (System.currentTimeMillis() > b.holdUntil) {
                b.status = "RELEASED";
                return Reply.fail("1", "The seat hold of booking " + b.BKID + " has expired. Please book again.");
            }
            double debit = Double.parseDouble(b.TFARE) - Double.parseDouble(b.TDISC);
            b.PNR = "TY" + b.BKID;
            Backend.store().move(m, 1, -debit, "Bus ticket PNR " + b.PNR);
            b.status = "BOOKED";
            b.BD = Store.now();
            return Reply.ok("Ticket booked. Booking ID " + b.BKID + ", PNR " + b.PNR + ", seats " + seatList(b, false)
                    + " on " + b.JD + ". Rs. " + Store.money(debit) + " debited from your wallet.");
        });
        r.action("TY_SeatBlockTimeOut", c -> {
            Booking b = booking(c, c.member());
            if (!"HELD".equals(b.status)) {
                return Reply.fail("1", "Booking " + b.BKID + " is not on hold");
            }
            b.status = "RELEASED";
            return Reply.ok("Seats " + seatList(b, false) + " released");
        });
        r.action("TY_TicketStatus", c -> {
            Booking b = booking(c, c.member());
            return Reply.ok("Booking ID " + b.BKID + (b.PNR.isEmpty() ? "" : " (PNR " + b.PNR + ")") + ": " + statusText(b) + ", "
                    + cityName(b.FC) + " to " + cityName(b.TC) + " on " + b.JD + ", seats " + seatList(b, false));
        });
        r.action("TY_GetTicketDetails", c -> {
            Booking b = booking(c, c.member());
            if (b.PNR.isEmpty()) {
                return Reply.fail("1", "Booking " + b.BKID + " is not a booked ticket");
            }
            boolean departed = hoursToDeparture(b) < 0;
            JsonArray plist = new JsonArray();
            for (Passenger p : b.passengers) {
                plist.add(CoreActions.row("PNO", p.PNO, "PNM", p.name, "PA", p.age, "PG", p.gender,
                        "PS", departed || "CANCELLED".equals(p.status) ? "9" : "1", "PSNO", p.seat, "PSTP", p.STP,
                        "PSF", p.fare, "PSAC", p.AC));
            }
            JsonObject ticket = CoreActions.row("BKID", b.BKID, "PNR", b.PNR, "FC", cityName(b.FC), "TC", cityName(b.TC), "JD", b.JD,
                    "SNO", seatList(b, true), "TS", String.valueOf(b.passengers.size()), "TF", b.TFARE);
            ticket.add("PLIST", plist);
            return Reply.ok(ticket);
        });
        r.action("TY_GetTicketCancelDetails", c -> {
            Booking b = booking(c, c.member());
            List<String> pnos = Arrays.asList(c.get("PNO").trim().split("\\s*,\\s*"));
            List<String> snos = Arrays.asList(c.get("SNO").trim().split("\\s*,\\s*"));
            if (pnos.size() != snos.size()) {
                return Reply.fail("1", "Passengers and seats don't match");
            }
            double fares = 0;
            for (int i = 0; i < pnos.size(); i++) {
                Passenger p = passenger(b, pnos.get(i));
                if (p == null || !p.seat.equals(snos.get(i)) || !"BOOKED".equals(p.status)) {
                    return Reply.fail("1", "Passenger " + pnos.get(i) + " on seat " + snos.get(i) + " can't be cancelled");
                }
                fares += Double.parseDouble(p.fare);
            }
            double hours = hoursToDeparture(b);
            if (hours < 0) {
                return Reply.fail("1", "The bus has departed; the ticket can't be cancelled");
            }
            int percent = 100;
            for (Rule rule : data.cancelRules.get(route(b.RID, b.LID).cancelRule)) {
                if (hours >= rule.hours) {
                    percent = rule.percent;
                    break;
                }
            }
            Cancellation q = new Cancellation();
            q.CID = Backend.store().newId();
            q.BKID = b.BKID;
            q.PNOs = pnos;
            q.CP = String.valueOf(percent);
            double fee = Math.round(fares * percent) / 100.0;
            q.CF = Store.money(fee);
            q.RA = Store.money(fares - fee);
            data.cancellations.add(q);
            return Reply.ok(CoreActions.row("BKID", b.BKID, "PN", b.PNR, "CID", q.CID, "CP", q.CP, "CF", q.CF, "RA", q.RA));
        });
        r.action("TY_TicketCancel", c -> {
            Store.Member m = c.member();
            Booking b = booking(c, m);
            Cancellation q = null;
            for (Cancellation x : data.cancellations) {
                if (x.CID.equals(c.get("CID").trim()) && x.BKID.equals(b.BKID) && !x.done) {
                    q = x;
                }
            }
            if (q == null) {
                return Reply.fail("1", "No pending cancellation " + c.get("CID") + " for booking " + b.BKID);
            }
            for (String pno : q.PNOs) {
                if (!"BOOKED".equals(passenger(b, pno).status)) {
                    return Reply.fail("1", "Passenger " + pno + " is already cancelled");
                }
            }
            for (String pno : q.PNOs) {
                passenger(b, pno).status = "CANCELLED";
            }
            b.status = "CANCELLED";
            for (Passenger p : b.passengers) {
                if ("BOOKED".equals(p.status)) {
                    b.status = "PARTIAL";
                }
            }
            q.CT = "CANCELLED".equals(b.status) && q.PNOs.size() == b.passengers.size() ? "Full" : "Partial";
            Backend.store().move(m, 1, Double.parseDouble(q.RA), "Bus ticket cancel PNR " + b.PNR + " refund");
            q.done = true;
            q.CD = Store.now();
            return Reply.ok("Ticket cancelled. Cancellation ID " + q.CID + ". Rs. " + q.RA + " refunded to your wallet.");
        });
        r.action("TY_BookReport", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (Booking b : data.bookings) {
                if (b.memberId.equals(m.memberId) && !b.BD.isEmpty() && !b.PNR.isEmpty() && Store.within(b.BD, c.get("FDT"), c.get("TDT"))) {
                    rows.add(CoreActions.row("PNR", b.PNR, "BID", b.BKID, "JD", b.JD, "BD", b.BD, "TF", b.TFARE,
                            "FC", cityName(b.FC), "TC", cityName(b.TC), "ST", statusText(b)));
                }
            }
            return rows.size() == 0 ? Reply.fail("1", "No record found") : Reply.ok(rows);
        });
        r.action("TY_CancelReport", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (Cancellation q : data.cancellations) {
                Booking b = find(q.BKID);
                if (q.done && b.memberId.equals(m.memberId) && Store.within(q.CD, c.get("FDT"), c.get("TDT"))) {
                    rows.add(CoreActions.row("PNR", b.PNR, "BID", b.BKID, "CID", q.CID, "CF", q.CF, "CD", q.CD, "CT", q.CT,
                            "RA", q.RA, "FC", cityName(b.FC), "TC", cityName(b.TC), "ST", "Refunded"));
                }
            }
            return rows.size() == 0 ? Reply.fail("1", "No record found") : Reply.ok(rows);
        });
    }

    /** Holds the seats asked for (PSGn = name|age|M/F|seat|type|AC|fare) at the layout's fares. */
    private Reply hold(Call c) {
        Store.Member m = c.member();
        Route route = route(c);
        String jd = c.get("JD").trim();
        List<String> seatNames = Arrays.asList(c.get("SNO").trim().split("\\s*,\\s*"));
        if (c.get("SNO").trim().isEmpty() || seatNames.size() > 6) {
            return Reply.fail("1", "Choose one to six seats");
        }
        String pickup = c.get("PPD").split("\\|", -1)[0], drop = c.get("DPD").split("\\|", -1)[0];
        if (point(route.PPS, pickup) == null || point(route.DPS, drop) == null) {
            return Reply.fail("1", "Choose a pickup and a drop point of this bus");
        }
        Booking b = new Booking();
        double total = 0;
        for (int i = 0; i < seatNames.size(); i++) {
            String[] psg = c.get("PSG" + (i + 1)).split("\\|", -1);
            JsonObject seat = seat(data.layouts.get(route.layout), seatNames.get(i));
            if (seat == null || psg.length < 7 || !psg[3].equals(seatNames.get(i))) {
                return Reply.fail("1", "Seat " + seatNames.get(i) + " is not on this bus");
            }
            if (taken(route, jd, seatNames.get(i)) != null) {
                return Reply.fail("1", "Seat " + seatNames.get(i) + " is no longer available");
            }
            if (psg[0].trim().isEmpty()) {
                return Reply.fail("1", "Passenger " + (i + 1) + " needs a name");
            }
            Passenger p = new Passenger();
            p.PNO = String.valueOf(i + 1);
            p.name = psg[0].trim();
            p.age = psg[1].trim();
            p.gender = psg[2].trim();
            p.seat = seatNames.get(i);
            p.STP = seat.get("STP").getAsString();
            p.AC = seat.get("AC").getAsString();
            p.fare = seat.get("FARE").getAsString();
            p.status = "BOOKED";
            total += Double.parseDouble(p.fare);
            b.passengers.add(p);
        }
        b.BKID = Backend.store().newId();
        b.HK = "HK" + b.BKID;
        b.memberId = m.memberId;
        b.LID = route.LID;
        b.RID = route.RID;
        b.FC = route.FC;
        b.TC = route.TC;
        b.JD = jd;
        b.status = "HELD";
        b.holdUntil = System.currentTimeMillis() + HOLD_MINUTES * 60_000L;
        b.TFARE = Store.money(total);
        b.TDISC = Store.money(Math.round(total * m.commission) / 100.0);
        b.CMOB = c.get("CMOB").trim();
        b.CEMAIL = c.get("CEMAIL").trim();
        b.PPD = c.get("PPD");
        b.DPD = c.get("DPD");
        data.bookings.add(b);
        return Reply.ok(CoreActions.row("HK", b.HK, "TFARE", b.TFARE, "TDISC", b.TDISC, "HTO", String.valueOf(HOLD_MINUTES), "BKID", b.BKID));
    }

    private static JsonArray cityRows() {
        JsonArray rows = new JsonArray();
        for (int i = 0; i < data.cities.size(); i++) {
            City city = data.cities.get(i);
            rows.add(CoreActions.row("PID", city.PID, "PNM", city.PNM, "ANO", String.valueOf(i + 1)));
        }
        return rows;
    }

    private static String cityName(String pid) {
        for (City city : data.cities) {
            if (city.PID.equals(pid.trim())) {
                return city.PNM;
            }
        }
        return pid;
    }

    /** The request's JD (dd/MM/yyyy), today or later. */
    private static LocalDate journeyDay(Call c) {
        LocalDate day;
        try {
            day = LocalDate.parse(c.get("JD").trim(), Store.DAY);
        } catch (DateTimeParseException e) {
            throw new Reply.Fail("1", "Invalid journey date " + c.get("JD"));
        }
        if (day.isBefore(LocalDate.now())) {
            throw new Reply.Fail("1", "The journey date " + c.get("JD").trim() + " has passed");
        }
        return day;
    }

    private static boolean runs(Route route, LocalDate day) {
        return route.days.indexOf(Character.forDigit(day.getDayOfWeek().getValue(), 10)) >= 0;
    }

    /** The route the request's RID and LID name, running on its JD. */
    private static Route route(Call c) {
        Route route = route(c.get("RID").trim(), c.get("LID").trim());
        if (route == null || !runs(route, journeyDay(c))) {
            throw new Reply.Fail("1", "This bus does not run on " + c.get("JD").trim());
        }
        return route;
    }

    private static Route route(String rid, String lid) {
        for (Route route : data.routes) {
            if (route.RID.equals(rid) && route.LID.equals(lid)) {
                return route;
            }
        }
        return null;
    }

    /** Every seat of a layout as the app reads it (SST left to the caller). */
    private static List<JsonObject> seats(Layout layout) {
        List<JsonObject> seats = new ArrayList<>();
        for (Deck deck : layout.decks) {
            int n = 0;
            for (int row = 0; row < layout.rows; row++) {
                for (int col = 0; col < layout.cols; col++) {
                    if (col != layout.aisle) {
                        seats.add(CoreActions.row("ROW", String.valueOf(row), "COL", String.valueOf(col), "DECK", deck.DECK,
                                "SNO", deck.prefix + (++n), "STP", layout.STP, "AC", layout.AC, "FARE", deck.fare, "H", layout.H, "W", layout.W));
                    }
                }
            }
        }
        return seats;
    }

    private static JsonObject seat(Layout layout, String name) {
        for (JsonObject seat : seats(layout)) {
            if (seat.get("SNO").getAsString().equals(name)) {
                return seat;
            }
        }
        return null;
    }

    private static String lowestFare(Route route) {
        double lowest = Double.MAX_VALUE;
        for (Deck deck : data.layouts.get(route.layout).decks) {
            lowest = Math.min(lowest, Double.parseDouble(deck.fare));
        }
        return String.valueOf((long) lowest);
    }

    private static int freeSeats(Route route, String jd) {
        int free = 0;
        for (JsonObject seat : seats(data.layouts.get(route.layout))) {
            if (taken(route, jd, seat.get("SNO").getAsString()) == null) {
                free++;
            }
        }
        return free;
    }

    /** The passenger on this seat of the bus that day: booked, or held and not yet timed out. */
    private static Passenger taken(Route route, String jd, String seat) {
        long now = System.currentTimeMillis();
        for (Booking b : data.bookings) {
            boolean live = "BOOKED".equals(b.status) || "PARTIAL".equals(b.status) || ("HELD".equals(b.status) && now <= b.holdUntil);
            if (live && b.RID.equals(route.RID) && b.JD.equals(jd)) {
                for (Passenger p : b.passengers) {
                    if (p.seat.equals(seat) && "BOOKED".equals(p.status)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    private static Point point(List<Point> points, String id) {
        for (Point p : points) {
            if (p.POID.equals(id.trim())) {
                return p;
            }
        }
        return null;
    }

    private static Booking find(String bkid) {
        for (Booking b : data.bookings) {
            if (b.BKID.equals(bkid.trim())) {
                return b;
            }
        }
        return null;
    }

    /** The member's booking the request's BKID names. */
    private static Booking booking(Call c, Store.Member m) {
        Booking b = find(c.get("BKID"));
        if (b == null || !b.memberId.equals(m.memberId)) {
            throw new Reply.Fail("1", "No booking found with ID " + c.get("BKID").trim());
        }
        return b;
    }

    private static Passenger passenger(Booking b, String pno) {
        for (Passenger p : b.passengers) {
            if (p.PNO.equals(pno.trim())) {
                return p;
            }
        }
        return null;
    }

    /** The booking's seats, all or only those still booked. */
    private static String seatList(Booking b, boolean all) {
        List<String> seats = new ArrayList<>();
        for (Passenger p : b.passengers) {
            if (all || "BOOKED".equals(p.status)) {
                seats.add(p.seat);
            }
        }
        return String.join(",", seats);
    }

    private static String statusText(Booking b) {
        switch (b.status) {
            case "HELD":
                return "On hold";
            case "RELEASED":
                return "Released";
            case "PARTIAL":
                return "Partially cancelled";
            case "CANCELLED":
                return "Cancelled";
            default:
                return "Booked";
        }
    }

    private static double hoursToDeparture(Booking b) {
        LocalDateTime departure = LocalDate.parse(b.JD, Store.DAY).atTime(LocalTime.parse(route(b.RID, b.LID).DTIME, CLOCK));
        return Duration.between(LocalDateTime.now(), departure).toMinutes() / 60.0;
    }
}
