/*
 * Support screen showing a table with fixed headers that lists, for each mobile operator, its
 * customer-care number and USSD codes for common balance and usage checks. onCreate binds the
 * TableFixHeaders view to PlanTableAdapter. The adapter gives every cell the same size, taken from
 * dimension resources, and returns hard-coded text by row and column. Row -1 is the header row of
 * column titles, and column -1 is the header column of operator names. Back returns to HomePage
 * with CLEAR_TOP and the extra backpage=support.
 */
package com.beldetor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.beldetor.adapter.TableTextAdapter;

public class GeneralInformation  extends BaseActivity {
    private TableFixHeaders table;
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GeneralInformation.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","support");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_information);
        // Installs CrashReporter only when the default handler is not already one, so each visit
        // does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.beldetor.CrashingReport.CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.beldetor.CrashingReport.CrashReporter(this));
        }
        initPage();
        getResources().getString(
                R.string.genralinfo);
        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        // Setting the adapter is enough to fill the table, because every size, count and cell text
        // comes from it.
        this.table = this.findViewById(R.id.geninfo);
        table.setAdapter(new PlanTableAdapter(this));
    }


    /**
     * Serves a fixed 5-by-8 body grid plus the header row and column, which the table addresses
     * with index -1.
     */
    public class PlanTableAdapter extends TableTextAdapter {

        /**
         * Converted to pixels once in the constructor and reused for every row and column.
         */
        private final int columnWidth, rowHeight;

        PlanTableAdapter(final Context context) {
            super(context);
            final Resources res = context.getResources();
            columnWidth = res.getDimensionPixelSize(R.dimen._80sdp);
            rowHeight = res.getDimensionPixelSize(R.dimen._50sdp);
        }

        @Override
        public int getRowHeight(final int row) {
            return rowHeight;
        }

        @Override
        public int getColumnWidth(final int column) {
            return columnWidth;
        }

        /**
         * Logs every call, and the table calls this for each cell it binds. Any column above 6
         * falls to the final else, which is column 7, and any row above 3 falls to the last block,
         * which is row 4. For example, getText(2, 3) walks to the row-2 block and returns its
         * column-3 code. In row 4, columns 1 to 6 are empty strings.
         */
        @Override
        public String getText(final int row, final int column) {
            Log.d("GenInfoTable", "Row= " + row + " Col=" + column);
            if (row == -1) {
                if (column == -1) {
                    return "Operator";
                } else if (column == 0) {
                    return "Customer Care";
                } else if (column== 1) {
                    return "Full Talk Time";
                } else if (column == 2) {
                    return "Balance Check";
                } else if (column == 3) {
                    return "Internet MB Check";
                } else if (column == 4) {
                    return "SMS Check";
                } else if (column == 5) {
                    return "Local Minute Check";
                }else if(column==6)
                {
                    return "Limited  Minute Check";
                }
                else {
                    return "Mobile No. Check";
                }
            } else if (row == 0) {
                if (column == -1) {
                    return "Vodafone";
                } else if (column == 0) {
                    return "111/198";
                } else if (column== 1) {
                    return "*121#";
                } else if (column == 2) {
                    return "*111#";
                } else if (column == 3) {
                    return "*111*6*2#";
                } else if (column == 4) {
                    return "*146#";
                } else if (column == 5) {
                    return "*148#/*147#";
                }else if(column==6)
                {
                    return "*149#";
                }
                else {
                    return "*111*2#";
                }
            } else if (row == 1) {
                if (column == -1) {
                    return "Idea";
                } else if (column == 0) {
                    return "198";
                } else if (column== 1) {
                    return "*122#";
                } else if (column == 2) {
                    return "*111#";
                } else if (column == 3) {
                    return "*111*6*2#";
                } else if (column == 4) {
                    return "*212*1#";
                } else if (column == 5) {
                    return "212*1#";
                }else if(column==6)
                {
                    return "212*1#";
                }
                else {
                    return "*125*9#";
                }
            } else if (row == 2) {
                if (column == -1) {
                    return "Airtel";
                } else if (column == 0) {
                    return "121/198";
                } else if (column== 1) {
                    return "*121*1#";
                } else if (column == 2) {
                    return "*123#";
                } else if (column == 3) {
                    return "*123*10#/11#";
                } else if (column == 4) {
                    return "*123*3#";
                } else if (column == 5) {
                    return "123*5#";
                }else if(column==6)
                {
                    return "121*2#";
                }
                else {
                    return "*282#";
                }
            } else if (row == 3) {
                if (column == -1) {
                    return "BSNL";
                } else if (column == 0) {
                    return "1503";
                } else if (column== 1) {
                    return "*53735";
                } else if (column == 2) {
                    return "*123#";
                } else if (column == 3) {
                    return "*123*5#";
                } else if (column == 4) {
                    return "*112*3#";
                } else if (column == 5) {
                    return "112*4#";
                }else if(column==6)
                {
                    return "112*5#";
                }
                else {
                    return "*222#";
                }
            } else {
                if (column == -1) {
                    return "Reliance Jio";
                } else if (column == 0) {
                    return "1991";
                } else if (column== 1) {
                    return "";
                } else if (column == 2) {
                    return "";
                } else if (column == 3) {
                    return "";
                } else if (column == 4) {
                    return "";
                } else if (column == 5) {
                    return "";
                }else if(column==6)
                {
                    return "";
                }
                else {
                    return "1299 Call";
                }
            }
        }

        @Override
        public int getLayoutId(final int row, final int column) {
            // Type 0 maps to the header layout and type 1 to the body layout. The throw cannot be
            // reached through getItemViewType, which only returns 0 or 1.
            final int type = getItemViewType(row, column);

            switch (type) {
                case 0:
                    return R.layout.item_table1_header;
                case 1:
                    return R.layout.item_table1;
            }

            throw new RuntimeException("Exception In Table Generate");
        }

        @Override
        public int getRowCount() {
            // Five body rows, indices 0 to 4, matching the four explicit row blocks plus the final
            // else.
            return 5;
        }

        @Override
        public int getColumnCount() {
            // Eight body columns, indices 0 to 7, where 7 is served by each row's final else.
            return 8;
        }

        @Override
        public int getItemViewType(final int row, final int column) {
            if (row < 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

}
