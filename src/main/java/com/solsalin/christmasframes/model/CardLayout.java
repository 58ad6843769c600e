/*
 * Describes a category of card layouts: grid settings, a size, a category number, a name map and a
 * list of CardDetails, each listing the FrameRegion rectangles placed on one card. The outer class
 * is a plain bean filled through setters or by Gson, which matches JSON keys to the field names as
 * written. CardDetails and FrameRegion implement Parcelable so a card and its regions can travel
 * inside a Parcel. Each of them writes and reads its fields in one fixed order, and the reading
 * side must stay in step with the writing side.
 */
package com.solsalin.christmasframes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CardLayout {
    private double grid_hor;
    private int grid;
    private int height;
    private int width;
    private String cat_no;
    /**
     * Gson reads the JSON key "name" into this map; the annotation pins that key, so renaming the
     * field would not change what is matched.
     */
    @SerializedName("name")
    private HashMap<String, String> name;
    /**
     * Stays null when the JSON has no such key, since Gson leaves absent fields at their Java
     * default.
     */
    private List<CardDetails> cards_details;

    /**
     * The no-arg constructor lets an empty instance be built and then filled field by field.
     */
    public CardLayout() {
    }

    public double getGrid_hor() {
        return grid_hor;
    }

    public int getGrid() {
        return grid;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getCat_no() {
        return cat_no;
    }

    public HashMap<String, String> getName() {
        return name;
    }

    public List<CardDetails> getCards_details() {
        return cards_details;
    }

    public void setGrid_hor(double grid_hor) {
        this.grid_hor = grid_hor;
    }

    public void setGrid(int grid) {
        this.grid = grid;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCat_no(String cat_no) {
        this.cat_no = cat_no;
    }

    public void setName(HashMap<String, String> name) {
        this.name = name;
    }

    public void setCards_details(List<CardDetails> cards_details) {
        this.cards_details = cards_details;
    }


    /**
     * One card: its number, image path, thumbnail and the frame regions drawn on it.
     */
    public static class CardDetails implements Parcelable {
        private int card_no;
        private String card_path;
        private String thumb;
        private List<FrameRegion> frame;

        /**
         * Reads in the order writeToParcel writes: card_no, thumb, card_path, then the region
         * list. Swapping any two reads would shift every later value into the wrong field.
         */
        protected CardDetails(Parcel in) {
            card_no = in.readInt();
            thumb = in.readString();
            card_path = in.readString();
            // createTypedArrayList rebuilds each region through FrameRegion.CREATOR; a list
            // written as null comes back as null.
            frame = in.createTypedArrayList(FrameRegion.CREATOR);
        }

        @Override
        public int describeContents() {
            // 0 means no special objects such as file descriptors are flattened into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(card_no);
            dest.writeString(thumb);
            dest.writeString(card_path);
            // writeTypedList calls each region's writeToParcel, which matches the
            // createTypedArrayList call in the constructor.
            dest.writeTypedList(frame);
        }

        /**
         * A rectangle on a card given by int x, y, width and height plus an SRNO number, parceled
         * in exactly that order.
         */
        public static class FrameRegion implements Parcelable {

            /**
             * Parcel looks up a static field named CREATOR to rebuild objects, so this name must
             * not change.
             */
            public static final Creator<FrameRegion> CREATOR = new Creator<FrameRegion>() {
                @Override
                public FrameRegion createFromParcel(Parcel p1) {
                    return new FrameRegion(p1);
                }

                @Override
                public FrameRegion[] newArray(int p1) {
                    // Returns an array of nulls of the requested size, as the Parcelable contract
                    // expects.
                    return new FrameRegion[p1];
                }
            };
            private int SRNO;
            private int x;
            private int y;
            private int width;
            private int height;

            /**
             * Must read SRNO, x, y, width, height in the same order writeToParcel below writes
             * them.
             */
            protected FrameRegion(Parcel in) {
                this.SRNO = in.readInt();
                this.x = in.readInt();
                this.y = in.readInt();
                this.width = in.readInt();
                this.height = in.readInt();
            }

            public int getSRNO() {
                return SRNO;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setSRNO(int SRNO) {
                this.SRNO = SRNO;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setX(int x) {
                this.x = x;
            }

            public void setY(int y) {
                this.y = y;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel p1, int p2) {
                p1.writeInt(SRNO);
                p1.writeInt(x);
                p1.writeInt(y);
                p1.writeInt(width);
                p1.writeInt(height);
            }
        }

        /**
         * Used by Parcel to rebuild a single CardDetails or a typed list of them.
         */
        public static final Creator<CardDetails> CREATOR = new Creator<CardDetails>() {
            @Override
            public CardDetails createFromParcel(Parcel in) {
                return new CardDetails(in);
            }

            @Override
            public CardDetails[] newArray(int size) {
                return new CardDetails[size];
            }
        };

        public int getCard_no() {
            return card_no;
        }

        public String getThumb() {
            return thumb;
        }

        public List<FrameRegion> getFrame() {
            return frame;
        }

        public String getCard_path() {
            return card_path;
        }

        public void setCard_no(int card_no) {
            this.card_no = card_no;
        }

        public void setCard_path(String card_path) {
            this.card_path = card_path;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setFrame(List<FrameRegion> frame) {
            this.frame = frame;
        }


    }

}
