/*
 * Tracks paging state, defaulting to page 1 of 1 with size 10. constructPageBean fills it from a
 * JSON response. The static getLastPageBean and getNextPageBean step a copy and leave the original
 * unchanged. The instance steppers and bound checks let callers move through pages and test the
 * limits.
 */
package com.zenvidex.chaojiwan.model;

import com.zenvidex.chaojiwan.util.JsonUtil;
import com.zenvidex.chaojiwan.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class PageBean implements Serializable {

	private static final long serialVersionUID = -1852030944484894502L;

	private int current;
	private int total;
	private int size;

	public PageBean() {
		this.current = 1;
		this.total = 1;
		this.size = 10;
	}

	public PageBean(int current) {
		this.current = current;
		this.total = 1;
		this.size = 10;
	}

	public PageBean(int current, int total, int size) {
		this.current = current;
		this.total = total;
		this.size = size;
	}

    public PageBean(PageBean pb) {
        this.current = pb.getCurrent();
        this.total = pb.getTotal();
        this.size = pb.getSize();
    }

    public static void constructPageBean(PageBean pb, JSONObject object) throws MyException {
        // size takes the item count from "tatol_nums", and total is that count divided by ten,
        // rounded up, so 23 items give 3 pages. Missing fields default to 10 items, one page and
        // page 1.
        pb.size = JsonUtil.getIntOrDefault(object, "tatol_nums", 10);
        pb.total = (pb.size % 10 == 0 ? pb.size / 10 : pb.size / 10 + 1);
        pb.current = JsonUtil.getIntOrDefault(object, "page", 1);
    }

    public static PageBean getLastPageBean(PageBean pb) {
        PageBean tempPb = new PageBean(pb);
        tempPb.getLastPage();
        return tempPb;
    }

    public static PageBean getNextPageBean(PageBean pb) {
        PageBean tempPb = new PageBean(pb);
        tempPb.getNextPage();
        return tempPb;
    }

    public int getCurrent() {
        return current;
    }

	public int total_page;
	public int getLastPage() {
		// Decrements only from 1 upward, so page 1 steps to 0 and stops there.
		if (current >= 1) {
			current--;
		}
		return current;
	}

	public int getNextPage() {
		// Increments while current is at most total, so with 3 pages current can reach 4.
		if (current <= total) {
			current++;
		}
		return current;
	}

	public int getSize() {
		return size;
	}

	public int getTotal() {
		return total;
	}

	public boolean isFirstPage() {
		if (current <= 1) {
			return true;
		}
		return false;
	}

	public boolean isLastPage() {
		// A total of zero or less never counts as the last page.
		if (total > 0 && current >= total) {
			return true;
		}
		return false;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

    public void setPageBean(PageBean pb) {
        this.total = pb.getTotal();
        this.size = pb.getSize();
        this.current = pb.getCurrent();
    }

	public void setSize(int size) {
		this.size = size;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
