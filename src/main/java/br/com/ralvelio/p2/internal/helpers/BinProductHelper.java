package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

import br.com.ralvelio.p2.enums.BinProductCategory;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.dataaccess.helpers.ProductParametersDbHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Consulta da bandeira, das categorias e dos parâmetros de produto de um BIN.
 */
public class BinProductHelper {

    private Context context;

    public BinProductHelper(Context context) {
        this.context = context;
    }

    /**
     * Parâmetros dos produtos da faixa de BIN, na ordem dos códigos; null sem parâmetros.
     */
    public ArrayList<ProductParametersEntity> getProductParameters(BinProductEntity binProduct) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        ProductParametersDbHelper dbHelper = new ProductParametersDbHelper(context);
        for (String code : split(binProduct.getProductCodes())) {
            byte[] record = dbHelper.selectByProductCode(Integer.parseInt(code));
            if (record != null) {
                records.write(record, 0, record.length);
            }
        }
        return records.size() == 0 ? null : new ArrayList<>(ProductParametersHelper.readList(records.toByteArray()));
    }

    /**
     * Categorias do BIN (10 primeiros dígitos do cartão); lista vazia se o BIN não existe.
     */
    public List<BinProductCategory> getBinProductCategories(long bin) {
        List<BinProductCategory> categories = new ArrayList<>();
        BinProductEntity binProduct = new BinProductDbHelper(context).selectByBin(bin);
        if (binProduct != null) {
            for (String value : split(binProduct.getCategories())) {
                BinProductCategory category = BinProductCategory.fromValue(Integer.parseInt(value));
                if (category != null) {
                    categories.add(category);
                }
            }
        }
        return categories;
    }

    /**
     * Bandeira do BIN (10 primeiros dígitos do cartão), ou null.
     */
    public Brand getBinBrand(long bin) {
        BinProductEntity binProduct = new BinProductDbHelper(context).selectByBin(bin);
        return binProduct != null ? Brand.fromValue(binProduct.getBrand()) : null;
    }

    private static String[] split(String values) {
        return values == null || values.isEmpty() ? new String[0] : values.split(";");
    }
}
