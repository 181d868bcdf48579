package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's server (com.ecommerce.modulelib, SOAP actions on service.asmx, REQTYPE in MRREQ):
 * categories (ECGCL), a category's products (ECGPL), a product's thumbnail as base64 (ECGPI),
 * buying a product (ECPBUY: debits the member by (MRP - DISC + SHPCHG) x QTY and records an
 * order) and order status (ECOS: the member's orders with the ORDID given or ordered within
 * ORDDATE, "d/M/yyyy" or "d/M/yyyy - d/M/yyyy"). Data: seed-shop.json (seed orders give their
 * date in days from today, orderedDay). Tests read what was recorded through {@link #data()}.
 */
public class ShopActions implements Part {

    public static class Category {
        public int CATID;
        public String CATNM;
    }

    /** TI: the thumbnail (TFN) as base64. */
    public static class Product {
        public int CATID, PROID;
        public String PRONM, DLRPRC, MRP, DISC, SHPCHG, TFN, IFN, DSC, TI;
    }

    /** STATUS: PENDING, Success, Failed, Hold, Refunded or Under Queue; ORDDATE dd/MM/yyyy HH:mm:ss. */
    public static class Order {
        public String ORDID, memberId, ORDDATE, PRONM, MRP, DLRPRC, SHPCHG, QTY, TAMT, DISC, STATUS;
        public String OFOR, CNAME, CMOB, CEMAIL, CADD, CSADD;
        public int PROID;
        Integer orderedDay;
    }

    public static class Data {
        public List<Category> categories;
        public List<Product> products;
        public List<Order> orders = new ArrayList<>();
    }

    private static Data data;

    /** The shop data the server answers from and records into (replaced by each reset). */
    public static synchronized Data data() {
        return data;
    }

    @Override
    public void reset() {
        Data d = new Gson().fromJson(Backend.seed("seed-shop.json"), Data.class);
        for (Order o : d.orders) {
            o.ORDDATE = LocalDateTime.now().plusDays(o.orderedDay).format(Store.TIME);
        }
        synchronized (ShopActions.class) {
            data = d;
        }
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("ECOM_GetCategoryList", c -> {
            c.member();
            return Reply.ok(data.categories);
        });
        r.action("ECOM_GetProductList", c -> {
            c.member();
            JsonArray rows = new JsonArray();
            for (Product p : data.products) {
                if (String.valueOf(p.CATID).equals(c.get("CATID").trim())) {
                    rows.add(CoreActions.row("CATID", p.CATID, "CATNM", category(p.CATID), "PROID", p.PROID, "PRONM", p.PRONM,
                            "DLRPRC", p.DLRPRC, "MRP", p.MRP, "DISC", p.DISC, "SHPCHG", p.SHPCHG, "TFN", p.TFN, "IFN", p.IFN, "DSC", p.DSC));
                }
            }
            return rows.size() == 0 ? Reply.fail("1", "No product found in this category") : Reply.ok(rows);
        });
        r.action("ECOM_GetProductImage", c -> {
            c.member();
            Product p = product(c.get("PROID"));
            if (!"1".equals(c.get("ITYPE").trim())) {
                return Reply.fail("1", "Invalid image type");
            }
            return Reply.ok(CoreActions.row("TFN", p.TFN, "TI", p.TI));
        });
        r.action("ECOM_ProductBuy", c -> {
            Store.Member m = c.member();
            Product p = product(c.get("PROID"));
            int qty;
            try {
                qty = Integer.parseInt(c.get("QTY").trim());
            } catch (NumberFormatException e) {
                qty = 0;
            }
            if (qty <= 0) {
                return Reply.fail("1", "Invalid quantity");
            }
            double total = (Double.parseDouble(p.MRP) - Double.parseDouble(p.DISC) + Double.parseDouble(p.SHPCHG)) * qty;
            Order o = new Order();
            o.ORDID = "EC" + Backend.store().newId();
            Backend.store().move(m, 1, -total, "Shop order " + o.ORDID + " " + p.PRONM + " x " + qty);
            o.memberId = m.memberId;
            o.ORDDATE = Store.now();
            o.PROID = p.PROID;
            o.PRONM = p.PRONM;
            o.MRP = p.MRP;
            o.DLRPRC = p.DLRPRC;
            o.SHPCHG = p.SHPCHG;
            o.DISC = p.DISC;
            o.QTY = String.valueOf(qty);
            o.TAMT = Store.money(total);
            o.STATUS = "PENDING";
            o.OFOR = c.get("OFOR").trim();
            o.CNAME = c.get("CNAME");
            o.CMOB = c.get("CMOB").trim();
            o.CEMAIL = c.get("CEMAIL");
            o.CADD = c.get("CADD");
            o.CSADD = c.get("CSADD");
            data.orders.add(o);
            return Reply.ok("Order " + o.ORDID + " placed for " + qty + " x " + p.PRONM + ". Rs. " + o.TAMT + " debited from your wallet.");
        });
        r.action("ECOM_OrderStatus", c -> {
            Store.Member m = c.member();
            String id = c.get("ORDID").trim(), date = c.get("ORDDATE").trim();
            if (id.isEmpty() && date.isEmpty()) {
                return Reply.fail("1", "Please enter an order id or an order date");
            }
            String from = date, to = date;
            if (date.contains("-")) {
                from = date.substring(0, date.indexOf('-'));
                to = date.substring(date.indexOf('-') + 1);
            }
            JsonArray rows = new JsonArray();
            for (Order o : data.orders) {
                if (o.memberId.equals(m.memberId)
                        && (o.ORDID.equalsIgnoreCase(id) || (!date.isEmpty() && Store.within(o.ORDDATE, from, to)))) {
                    rows.add(CoreActions.row("ORDID", o.ORDID, "ORDDATE", o.ORDDATE, "PRONM", o.PRONM, "MRP", o.MRP,
                            "DLRPRC", o.DLRPRC, "SHPCHG", o.SHPCHG, "QTY", o.QTY, "TAMT", o.TAMT, "DISC", o.DISC, "STATUS", o.STATUS));
                }
            }
            return rows.size() == 0 ? Reply.fail("1", "No order found") : Reply.ok(rows);
        });
    }

    private static String category(int catId) {
        for (Category cat : data.categories) {
            if (cat.CATID == catId) {
                return cat.CATNM;
            }
        }
        return "";
    }

    private static Product product(String proId) {
        for (Product p : data.products) {
            if (String.valueOf(p.PROID).equals(proId.trim())) {
                return p;
            }
        }
        throw new Reply.Fail("1", "Invalid product id " + proId.trim());
    }
}
