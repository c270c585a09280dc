/*
 * Assigns PdfDvirFragment's four injected fields, one dependency per static method.
 */
package com.solnonia.vtlib.form.pdfgenerate;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.util.EquipmentUtil;

public final class PdfDvirFragment_MembersInjector {
    public static void injectAccountGeneral(PdfDvirFragment instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectDvirHtmlPdfCreator(PdfDvirFragment instance, DvirHtmlPdfCreator dvirHtmlPdfCreator) {
        instance.dvirHtmlPdfCreator = dvirHtmlPdfCreator;
    }

    /**
     * generatePdf sets appendToDaily on this creator before each classic-mode run.
     */
    public static void injectDvirPdfCreator(PdfDvirFragment instance, DvirPdfCreator dvirPdfCreator) {
        instance.dvirPdfCreator = dvirPdfCreator;
    }

    public static void injectEquipmentUtil(PdfDvirFragment instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }
}
