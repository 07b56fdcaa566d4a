/*
 * Progress bar that paints its own text as a percentage plus the raw value and maximum,
 * recalculated whenever the value, minimum or maximum is set.
 */
package com.ibm.achr.iofile.progress;

import javax.swing.JProgressBar;

public class JPercentageProgressBar extends JProgressBar {
    private static final long serialVersionUID = 4214157543263783213L;

    public JPercentageProgressBar() {
        super();

        this.setStringPainted(true);
        this.calcPercetage();
    }

    private void calcPercetage() {

        int persent = -1;

        if (this.getMaximum() != 0) {
            // Integer division truncates: a value of 30 with a maximum of 120 gives 3000/120 = 25,
            // shown as "25 % (30 / 120)". A zero maximum leaves -1, and a zero value also blanks
            // the text.
            persent = this.getValue() * 100 / this.getMaximum();
        }

        if (this.getValue() == 0 || persent < 0) {
            setString("");
        } else {
            if (persent > 100) {
                persent = 100;
            }
            setString(new StringBuilder(Integer.toString(persent)).append(" %").append(" (").append(Integer.toString(this.getValue())).append(" / ")
                    .append(Integer.toString(this.getMaximum())).append(")").toString());
        }

        this.repaint();
    }

    @Override
    public void setMaximum(int n) {
        super.setMaximum(n);
        this.calcPercetage();
    }

    @Override
    public void setMinimum(int n) {
        super.setMinimum(n);
        this.calcPercetage();
    }

    @Override
    public void setValue(int n) {
        super.setValue(n);
        this.calcPercetage();
    }

}
