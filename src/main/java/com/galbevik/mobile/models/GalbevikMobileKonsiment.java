/*
 * Holds one record as a flat set of mutable properties, read and written only through plain
 * getters and setters with no validation or derived values. Most properties are strings; kKade,
 * kTkade and tkkade are ints, and kNavbed and kTutar are doubles. A record can carry a list of
 * further records of the same type, so records can nest into a tree of any depth, with rowType
 * stored on each level. Until its setter runs, each string and the list read as null and each
 * number reads as zero.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class GalbevikMobileKonsiment {

    private String station;
    private String meydanT;
    private String kMeydan;
    private String kCins;
    private String cinsT;
    private String kPart;
    private String kDurum;
    /**
     * An int rather than a string, so an unset value reads as 0 and cannot be told apart from a
     * stored 0.
     */
    private int kKade;
    private String kIlgili;
    private String kAmbar;
    private String kTarih;
    private String havayoluT;
    private String kArde;
    private String kOrtr;
    private String arakNo;
    private String kNO;
    private String kAmbgr;
    private String kAgrl;
    private double kNavbed;
    private int kTkade;
    private String tKagrl;
    private String kAnen;
    private String kAnby;
    private String kOzetb;
    private String kOzetbYeni;
    /**
     * Like kNavbed, a double that defaults to 0.0 and is stored and returned unchanged; this class
     * does no rounding.
     */
    private double kTutar;
    private String kAmbgt;
    private String kIhtr;
    private String kAnyk;
    /**
     * kTagrl and tKagrl are two independent fields: getkTagrl and gettKagrl read different values,
     * and neither setter touches the other field.
     */
    private String kTagrl;
    /**
     * tkkade is separate from kTkade despite the similar letters; each has its own accessor pair,
     * and setting one leaves the other as it was.
     */
    private int tkkade;
    private String havayoluNo;
    private String istasyonT;
    private String rowType;
    /**
     * Child records of this same type, which is what lets a record nest others; it stays null
     * until setSubGalbevikMobileKonsiments runs, so code walking the tree has to check for null
     * before iterating.
     */
    private ArrayList<GalbevikMobileKonsiment> subGalbevikMobileKonsiments;
    private String ucusNo;
    private String volagr;
    private String volhcm;

    public String getArakNo() {
        return arakNo;
    }

    public String getCinsT() {
        return cinsT;
    }

    public String getHavayoluNo() {
        return havayoluNo;
    }

    public String getHavayoluT() {
        return havayoluT;
    }

    public String getIstasyonT() {
        return istasyonT;
    }

    /**
     * Accessors use two casing styles: getKNO and getKPart capitalise the letter after get, while
     * the other accessors for k-prefixed fields keep it lowercase, as in getkAgrl. Code that finds
     * properties by accessor name must use these exact spellings.
     */
    public String getKNO() {
        return kNO;
    }

    public String getKPart() {
        return kPart;
    }

    public String getMeydanT() {
        return meydanT;
    }

    public String getRowType() {
        return rowType;
    }

    public String getStation() {
        return station;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this record's children.
     */
    public ArrayList<GalbevikMobileKonsiment> getSubGalbevikMobileKonsiments() {
        return subGalbevikMobileKonsiments;
    }

    public int getTkkade() {
        return tkkade;
    }

    public String getUcusNo() {
        return ucusNo;
    }

    public String getVolagr() {
        return volagr;
    }

    public String getVolhcm() {
        return volhcm;
    }

    public String getkAgrl() {
        return kAgrl;
    }

    public String getkAmbar() {
        return kAmbar;
    }

    public String getkAmbgr() {
        return kAmbgr;
    }

    public String getkAmbgt() {
        return kAmbgt;
    }

    public String getkAnby() {
        return kAnby;
    }

    public String getkAnen() {
        return kAnen;
    }

    public String getkAnyk() {
        return kAnyk;
    }

    public String getkArde() {
        return kArde;
    }

    public String getkCins() {
        return kCins;
    }

    public String getkDurum() {
        return kDurum;
    }

    public String getkIhtr() {
        return kIhtr;
    }

    public String getkIlgili() {
        return kIlgili;
    }

    public int getkKade() {
        return kKade;
    }

    public String getkMeydan() {
        return kMeydan;
    }

    public double getkNavbed() {
        return kNavbed;
    }

    public String getkOrtr() {
        return kOrtr;
    }

    public String getkOzetb() {
        return kOzetb;
    }

    public String getkOzetbYeni() {
        return kOzetbYeni;
    }

    public String getkTagrl() {
        return kTagrl;
    }

    public String getkTarih() {
        return kTarih;
    }

    public int getkTkade() {
        return kTkade;
    }

    public double getkTutar() {
        return kTutar;
    }

    /**
     * Reads tKagrl; the doubled t is the get prefix followed by the field's own leading t.
     */
    public String gettKagrl() {
        return tKagrl;
    }

    public void setArakNo(String arakNo) {
        this.arakNo = arakNo;
    }

    public void setCinsT(String cinsT) {
        this.cinsT = cinsT;
    }

    public void setHavayoluNo(String havayoluNo) {
        this.havayoluNo = havayoluNo;
    }

    public void setHavayoluT(String havayoluT) {
        this.havayoluT = havayoluT;
    }

    public void setIstasyonT(String istasyonT) {
        this.istasyonT = istasyonT;
    }

    public void setKNO(String kNO) {
        this.kNO = kNO;
    }

    public void setKPart(String kPart) {
        this.kPart = kPart;
    }

    public void setMeydanT(String meydanT) {
        this.meydanT = meydanT;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public void setStation(String station) {
        this.station = station;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here; passing
     * null removes all children.
     */
    public void setSubGalbevikMobileKonsiments(ArrayList<GalbevikMobileKonsiment> subGalbevikMobileKonsiments) {
        this.subGalbevikMobileKonsiments = subGalbevikMobileKonsiments;
    }

    public void setTkkade(int tkkade) {
        this.tkkade = tkkade;
    }

    public void setUcusNo(String ucusNo) {
        this.ucusNo = ucusNo;
    }

    public void setVolagr(String volagr) {
        this.volagr = volagr;
    }

    public void setVolhcm(String volhcm) {
        this.volhcm = volhcm;
    }

    public void setkAgrl(String kAgrl) {
        this.kAgrl = kAgrl;
    }

    public void setkAmbar(String kAmbar) {
        this.kAmbar = kAmbar;
    }

    public void setkAmbgr(String kAmbgr) {
        this.kAmbgr = kAmbgr;
    }

    public void setkAmbgt(String kAmbgt) {
        this.kAmbgt = kAmbgt;
    }

    public void setkAnby(String kAnby) {
        this.kAnby = kAnby;
    }

    public void setkAnen(String kAnen) {
        this.kAnen = kAnen;
    }

    public void setkAnyk(String kAnyk) {
        this.kAnyk = kAnyk;
    }

    public void setkArde(String kArde) {
        this.kArde = kArde;
    }

    public void setkCins(String kCins) {
        this.kCins = kCins;
    }

    public void setkDurum(String kDurum) {
        this.kDurum = kDurum;
    }

    public void setkIhtr(String kIhtr) {
        this.kIhtr = kIhtr;
    }

    public void setkIlgili(String kIlgili) {
        this.kIlgili = kIlgili;
    }

    public void setkKade(int kKade) {
        this.kKade = kKade;
    }

    public void setkMeydan(String kMeydan) {
        this.kMeydan = kMeydan;
    }

    public void setkNavbed(double kNavbed) {
        this.kNavbed = kNavbed;
    }

    public void setkOrtr(String kOrtr) {
        this.kOrtr = kOrtr;
    }

    public void setkOzetb(String kOzetb) {
        this.kOzetb = kOzetb;
    }

    public void setkOzetbYeni(String kOzetbYeni) {
        this.kOzetbYeni = kOzetbYeni;
    }

    public void setkTagrl(String kTagrl) {
        this.kTagrl = kTagrl;
    }

    public void setkTarih(String kTarih) {
        this.kTarih = kTarih;
    }

    public void setkTkade(int kTkade) {
        this.kTkade = kTkade;
    }

    public void setkTutar(double kTutar) {
        this.kTutar = kTutar;
    }

    public void settKagrl(String tKagrl) {
        this.tKagrl = tKagrl;
    }
}
