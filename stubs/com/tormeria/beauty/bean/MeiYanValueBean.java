/*
 * Stand-in for the beauty SDK's value holder (written from this module's calls, not the SDK's
 * code): the skin and face-shape values, 0 to 100.
 */
package com.tormeria.beauty.bean;

public class MeiYanValueBean {
    private int meiBai;
    private int moPi;
    private int hongRun;
    private int daYan;
    private int meiMao;
    private int yanJu;
    private int yanJiao;
    private int shouLian;
    private int zuiXing;
    private int shouBi;
    private int xiaBa;
    private int eTou;
    private int changBi;
    private int xueLian;
    private int kaiYanJiao;

    public int getMeiBai() {
        return meiBai;
    }

    public void setMeiBai(int meiBai) {
        this.meiBai = meiBai;
    }

    public int getMoPi() {
        return moPi;
    }

    public void setMoPi(int moPi) {
        this.moPi = moPi;
    }

    public int getHongRun() {
        return hongRun;
    }

    public void setHongRun(int hongRun) {
        this.hongRun = hongRun;
    }

    public int getDaYan() {
        return daYan;
    }

    public void setDaYan(int daYan) {
        this.daYan = daYan;
    }

    public int getMeiMao() {
        return meiMao;
    }

    public void setMeiMao(int meiMao) {
        this.meiMao = meiMao;
    }

    public int getYanJu() {
        return yanJu;
    }

    public void setYanJu(int yanJu) {
        this.yanJu = yanJu;
    }

    public int getYanJiao() {
        return yanJiao;
    }

    public void setYanJiao(int yanJiao) {
        this.yanJiao = yanJiao;
    }

    public int getShouLian() {
        return shouLian;
    }

    public void setShouLian(int shouLian) {
        this.shouLian = shouLian;
    }

    public int getZuiXing() {
        return zuiXing;
    }

    public void setZuiXing(int zuiXing) {
        this.zuiXing = zuiXing;
    }

    public int getShouBi() {
        return shouBi;
    }

    public void setShouBi(int shouBi) {
        this.shouBi = shouBi;
    }

    public int getXiaBa() {
        return xiaBa;
    }

    public void setXiaBa(int xiaBa) {
        this.xiaBa = xiaBa;
    }

    public int getETou() {
        return eTou;
    }

    public void setETou(int eTou) {
        this.eTou = eTou;
    }

    public int getChangBi() {
        return changBi;
    }

    public void setChangBi(int changBi) {
        this.changBi = changBi;
    }

    public int getXueLian() {
        return xueLian;
    }

    public void setXueLian(int xueLian) {
        this.xueLian = xueLian;
    }

    public int getKaiYanJiao() {
        return kaiYanJiao;
    }

    public void setKaiYanJiao(int kaiYanJiao) {
        this.kaiYanJiao = kaiYanJiao;
    }
}
